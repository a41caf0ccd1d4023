/*
 * Layout numbers kept as public static, non-final ints: thirty literals fixed when the class
 * loads, and four chat layouts copied from the generated R class at initialization.
 */
package app.resources;

import com.zoho.crm.analyticsstudio.R;

public abstract class Layouts {
    /**
     * layoutA stands apart at 2131558541, while the rest start at 2131558715.
     */
    public static int layoutA = 2131558541;
    public static int layoutB = 2131558715;
    public static int layoutC = 2131558719;
    public static int layoutD = 2131558720;
    public static int layoutE = 2131558721;
    public static int layoutF = 2131558726;
    /**
     * layoutG through layoutUpperC run one apart, from 2131558727 to 2131558749. layoutUpperD
     * jumps to 2131558751, so an id cannot be derived by adding to a neighbour.
     */
    public static int layoutG = 2131558727;
    public static int layoutH = 2131558728;
    public static int layoutI = 2131558729;
    public static int layoutJ = 2131558730;
    public static int layoutK = 2131558731;
    public static int layoutL = 2131558732;
    public static int layoutM = 2131558733;
    public static int layoutN = 2131558734;
    public static int layoutO = 2131558735;
    public static int layoutP = 2131558736;
    public static int layoutQ = 2131558737;
    public static int layoutR = 2131558738;
    public static int layoutS = 2131558739;
    public static int layoutT = 2131558740;
    public static int layoutU = 2131558741;
    public static int layoutV = 2131558742;
    public static int layoutW = 2131558743;
    public static int layoutX = 2131558744;
    public static int layoutY = 2131558745;
    public static int layoutZ = 2131558746;

    public static int layoutUpperA = 2131558747;
    public static int layoutUpperB = 2131558748;
    public static int layoutUpperC = 2131558749;
    public static int layoutUpperD = 2131558751;

    /** The chat screen's layouts. */
    public static int chatActivity = R.layout.zia_chat_activity;
    /**
     * These fields are read from R rather than written as literals, so they change with the
     * generated resources. The literals above do not.
     */
    public static int suggestion_fragment = R.layout.zia_suggestion_fragment;
    public static int suggestion_item = R.layout.zia_suggestion_item;
    public static int invocationListItem = R.layout.zia_invocation_item;
}
