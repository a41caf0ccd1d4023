package app.resources;

import com.zoho.crm.analyticsstudio.R;

public abstract class Raw {

    /**
     * This is the only field and it is not final, so any code may reassign it at run time.
     */
    public static int rawA = 2131755100;

    /** Shown while a suggested user's photo loads. */
    public static int avatar_placeholder = R.drawable.zia_avatar_placeholder;
}
