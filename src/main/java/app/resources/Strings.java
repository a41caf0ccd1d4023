/*
 * String numbers kept as public static, non-final ints: twenty-four literals, stringA through
 * stringX, and five chat texts copied from the generated R class when Strings is first
 * initialized.
 */
package app.resources;

import com.zoho.crm.analyticsstudio.R;

public abstract class Strings {
    /**
     * Field order is not numeric order. stringB through stringX ascend from 2132018317 to
     * 2132018359, while stringA (2132018360) and stringC (2132018361) sit above all of them.
     */
    public static int stringA = 2132018360;
    public static int stringB = 2132018317;
    public static int stringC = 2132018361;
    public static int stringD = 2132018320;
    public static int stringE = 2132018321;
    public static int stringF = 2132018330;
    public static int stringG = 2132018332;
    public static int stringH = 2132018333;
    public static int stringI = 2132018334;
    public static int stringJ = 2132018335;
    public static int stringK = 2132018336;
    public static int stringL = 2132018337;
    public static int stringM = 2132018338;
    public static int stringN = 2132018339;
    public static int stringO = 2132018340;
    public static int stringP = 2132018341;
    public static int stringQ = 2132018345;
    public static int stringR = 2132018346;
    public static int stringS = 2132018347;
    public static int stringT = 2132018351;
    public static int stringU = 2132018352;
    public static int stringV = 2132018353;
    public static int stringW = 2132018357;
    public static int stringX = 2132018359;

    /** The chat screen's texts. */
    public static int chatTitle = R.string.zia_chat_title;
    /**
     * These fields are not final, like the literals, so reassigning one at run time replaces the R
     * value for every later reader.
     */
    public static int copiedMessage = R.string.zia_chat_copied;
    public static int endSessionMessage = R.string.zia_chat_end_session;
    public static int confirmLabel = R.string.zia_chat_confirm;
    public static int cancelLabel = R.string.zia_chat_cancel;
}
