/*
 * Drawable numbers kept as public static, non-final ints: thirteen literals ascending with gaps,
 * plus callIcon, which is copied from the generated R class when Drawables is first initialized.
 */
package app.resources;

import com.zoho.crm.analyticsstudio.R;

public abstract class Drawables {
    /**
     * drawableA and drawableB are consecutive, 2131231336 and 2131231337, but drawableC jumps to
     * 2131231344.
     */
    public static int drawableA = 2131231336;
    public static int drawableB = 2131231337;
    public static int drawableC = 2131231344;
    public static int drawableD = 2131231345;
    public static int drawableE = 2131231346;
    public static int drawableF = 2131231355;
    public static int drawableG = 2131231360;
    public static int drawableH = 2131231361;
    public static int drawableI = 2131231367;
    public static int drawableJ = 2131231369;
    public static int drawableK = 2131231372;
    public static int drawableL = 2131231382;
    public static int drawableM = 2131231388;

    /** The chat's call button. */
    public static int callIcon = R.drawable.zia_chat_call;
}
