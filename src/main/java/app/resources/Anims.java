package app.resources;

import com.zoho.crm.analyticsstudio.R;

/**
 * The chat screen's animations: the sentence panel slides in and out over the message list while
 * the overlay behind it fades.
 */
public abstract class Anims {
    public static int slideIn = R.anim.slide_from_bottom;
    public static int slideOut = R.anim.slide_to_bottom;
    public static int overlayShow = android.R.anim.fade_in;
    public static int overlayHide = android.R.anim.fade_out;
}
