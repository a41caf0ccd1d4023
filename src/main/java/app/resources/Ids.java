/*
 * View id numbers kept as public static, non-final ints: six blocks of letter-suffixed literals
 * and a final group copied from the generated R class when Ids is first initialized. Numerically
 * the literal blocks run Lower, Upper, Lower0, Upper0, Lower1, Upper1, each ascending, so their
 * order in the source is not numeric order. No field is final, so any code can reassign one and
 * every later read sees the new value.
 */
package app.resources;

import com.zoho.crm.analyticsstudio.R;

public abstract class Ids {
    /**
     * The Upper block ascends with gaps from 2131362043 to 2131362298. For example, viewIdUpperD
     * is 2131362046 but viewIdUpperE is 2131362049, so adding one to a neighbour's value does not
     * give the next field.
     */
    public static int viewIdUpperA = 2131362043;
    public static int viewIdUpperB = 2131362044;
    public static int viewIdUpperC = 2131362045;
    public static int viewIdUpperD = 2131362046;
    public static int viewIdUpperE = 2131362049;
    public static int viewIdUpperF = 2131362052;
    public static int viewIdUpperG = 2131362053;
    public static int viewIdUpperH = 2131362054;
    public static int viewIdUpperI = 2131362056;
    public static int viewIdUpperJ = 2131362057;
    public static int viewIdUpperK = 2131362058;
    public static int viewIdUpperL = 2131362059;
    public static int viewIdUpperM = 2131362060;
    public static int viewIdUpperN = 2131362062;
    public static int viewIdUpperO = 2131362063;
    public static int viewIdUpperP = 2131362064;
    public static int viewIdUpperQ = 2131362066;
    public static int viewIdUpperR = 2131362067;
    public static int viewIdUpperS = 2131362068;
    public static int viewIdUpperT = 2131362079;
    public static int viewIdUpperU = 2131362080;
    public static int viewIdUpperV = 2131362145;
    public static int viewIdUpperW = 2131362148;
    public static int viewIdUpperX = 2131362208;
    public static int viewIdUpperY = 2131362252;
    public static int viewIdUpperZ = 2131362298;
    /**
     * The Lower block comes first numerically, spanning 2131361910 to 2131362042. viewIdLowerZ
     * ends exactly one below viewIdUpperA (2131362043), so the two blocks meet at that boundary.
     */
    public static int viewIdLowerA = 2131361910;
    public static int viewIdLowerB = 2131361911;
    public static int viewIdLowerC = 2131361912;
    public static int viewIdLowerD = 2131361955;
    public static int viewIdLowerE = 2131361956;
    public static int viewIdLowerF = 2131361957;
    public static int viewIdLowerG = 2131361958;
    public static int viewIdLowerH = 2131361960;
    public static int viewIdLowerI = 2131361963;
    public static int viewIdLowerJ = 2131361965;
    public static int viewIdLowerK = 2131361978;
    public static int viewIdLowerL = 2131361987;
    public static int viewIdLowerM = 2131361990;
    public static int viewIdLowerN = 2131361993;
    public static int viewIdLowerO = 2131361994;
    public static int viewIdLowerP = 2131361995;
    public static int viewIdLowerQ = 2131362005;
    public static int viewIdLowerR = 2131362009;
    public static int viewIdLowerS = 2131362010;
    public static int viewIdLowerT = 2131362011;
    public static int viewIdLowerU = 2131362037;
    public static int viewIdLowerV = 2131362038;
    public static int viewIdLowerW = 2131362039;
    public static int viewIdLowerX = 2131362040;
    public static int viewIdLowerY = 2131362041;
    public static int viewIdLowerZ = 2131362042;

    /**
     * Upper0 spans 2131362517 to 2131362982 and starts above the last Lower0 value (2131362503).
     * Its gaps widen toward the end, for example viewIdUpperO0 at 2131362668 and then
     * viewIdUpperP0 at 2131362746.
     */
    public static int viewIdUpperA0 = 2131362517;
    public static int viewIdUpperB0 = 2131362554;
    public static int viewIdUpperC0 = 2131362567;
    public static int viewIdUpperD0 = 2131362568;
    public static int viewIdUpperE0 = 2131362604;
    public static int viewIdUpperF0 = 2131362605;
    public static int viewIdUpperG0 = 2131362606;
    public static int viewIdUpperH0 = 2131362607;
    public static int viewIdUpperI0 = 2131362611;
    public static int viewIdUpperJ0 = 2131362613;
    public static int viewIdUpperK0 = 2131362636;
    public static int viewIdUpperL0 = 2131362638;
    public static int viewIdUpperM0 = 2131362639;
    public static int viewIdUpperN0 = 2131362640;
    public static int viewIdUpperO0 = 2131362668;
    public static int viewIdUpperP0 = 2131362746;
    public static int viewIdUpperQ0 = 2131362761;
    public static int viewIdUpperR0 = 2131362783;
    public static int viewIdUpperS0 = 2131362809;
    public static int viewIdUpperT0 = 2131362810;
    public static int viewIdUpperU0 = 2131362812;
    public static int viewIdUpperV0 = 2131362838;
    public static int viewIdUpperW0 = 2131362863;
    public static int viewIdUpperX0 = 2131362923;
    public static int viewIdUpperY0 = 2131362924;
    public static int viewIdUpperZ0 = 2131362982;

    /**
     * Lower0 starts at 2131362336, above viewIdUpperZ (2131362298), and ends at 2131362503.
     * viewIdLowerR0 through viewIdLowerZ0 are consecutive, 2131362495 to 2131362503.
     */
    public static int viewIdLowerA0 = 2131362336;
    public static int viewIdLowerB0 = 2131362337;
    public static int viewIdLowerC0 = 2131362338;
    public static int viewIdLowerD0 = 2131362408;
    public static int viewIdLowerE0 = 2131362412;
    public static int viewIdLowerF0 = 2131362413;
    public static int viewIdLowerG0 = 2131362414;
    public static int viewIdLowerH0 = 2131362426;
    public static int viewIdLowerI0 = 2131362472;
    public static int viewIdLowerJ0 = 2131362474;
    public static int viewIdLowerK0 = 2131362481;
    public static int viewIdLowerL0 = 2131362482;
    public static int viewIdLowerM0 = 2131362483;
    public static int viewIdLowerN0 = 2131362485;
    public static int viewIdLowerO0 = 2131362486;
    public static int viewIdLowerP0 = 2131362487;
    public static int viewIdLowerQ0 = 2131362488;
    public static int viewIdLowerR0 = 2131362495;
    public static int viewIdLowerS0 = 2131362496;
    public static int viewIdLowerT0 = 2131362497;
    public static int viewIdLowerU0 = 2131362498;
    public static int viewIdLowerV0 = 2131362499;
    public static int viewIdLowerW0 = 2131362500;
    public static int viewIdLowerX0 = 2131362501;
    public static int viewIdLowerY0 = 2131362502;
    public static int viewIdLowerZ0 = 2131362503;

    /**
     * Upper1 holds only A and B. Their values, 2131363330 and 2131363331, are the largest literals
     * in the class and come directly after viewIdLowerZ1 at 2131363329.
     */
    public static int viewIdUpperA1 = 2131363330;
    public static int viewIdUpperB1 = 2131363331;

    /**
     * Lower1 begins at 2131362983, one above viewIdUpperZ0 (2131362982). It climbs with wide
     * jumps, such as viewIdLowerG1 at 2131362989 to viewIdLowerH1 at 2131363087.
     */
    public static int viewIdLowerA1 = 2131362983;
    public static int viewIdLowerB1 = 2131362984;
    public static int viewIdLowerC1 = 2131362985;
    public static int viewIdLowerD1 = 2131362986;
    public static int viewIdLowerE1 = 2131362987;
    public static int viewIdLowerF1 = 2131362988;
    public static int viewIdLowerG1 = 2131362989;
    public static int viewIdLowerH1 = 2131363087;
    public static int viewIdLowerI1 = 2131363163;
    public static int viewIdLowerJ1 = 2131363164;
    public static int viewIdLowerK1 = 2131363180;
    public static int viewIdLowerL1 = 2131363191;
    public static int viewIdLowerM1 = 2131363201;
    public static int viewIdLowerN1 = 2131363232;
    public static int viewIdLowerO1 = 2131363233;
    public static int viewIdLowerP1 = 2131363234;
    public static int viewIdLowerQ1 = 2131363235;
    public static int viewIdLowerR1 = 2131363306;
    public static int viewIdLowerS1 = 2131363307;
    public static int viewIdLowerT1 = 2131363308;
    public static int viewIdLowerU1 = 2131363309;
    public static int viewIdLowerV1 = 2131363311;
    public static int viewIdLowerW1 = 2131363312;
    public static int viewIdLowerX1 = 2131363313;
    public static int viewIdLowerY1 = 2131363328;
    public static int viewIdLowerZ1 = 2131363329;

    /** The views the chat screen, its mention suggestions and its sentence list look up. */
    public static int chatRootLayout = R.id.zia_chat_root;
    /**
     * Like chatRootLayout, these fields read their values from R.id when Ids initializes, so they
     * follow regenerated resources. The literals above stay fixed until someone edits them.
     */
    public static int invocationsHeading = R.id.zia_chat_invocations_heading;
    public static int suggestionsContainer = R.id.zia_chat_suggestions;
    /**
     * This is not the same view as suggestionsContainer above. That field maps to
     * zia_chat_suggestions and this one to zia_suggestion_container, so swapping the two names
     * looks up a different view.
     */
    public static int suggestion_container = R.id.zia_suggestion_container;
    public static int suggestion_list = R.id.zia_suggestion_list;
    public static int suggestion_item_root = R.id.zia_suggestion_item_root;
    public static int suggestion_name = R.id.zia_suggestion_name;
    public static int suggestion_email = R.id.zia_suggestion_email;
    public static int suggestion_avatar = R.id.zia_suggestion_avatar;
    public static int invocationRow = R.id.zia_invocation_row;
    /**
     * Despite its generic name, itemText maps to zia_invocation_text, which shares the
     * zia_invocation_ prefix with invocationRow and invocationIcon.
     */
    public static int itemText = R.id.zia_invocation_text;
    public static int invocationIcon = R.id.zia_invocation_icon;
}
