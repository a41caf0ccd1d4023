/*
 * Holds eleven integer identifiers as public static fields whose values all begin 0x7f08; the
 * class reads and changes none of them and only names each number.
 */
package app.res.ids;

public abstract class AnimatorIds {

    public static int animator_7f080141 = 0x7f080141;
    public static int animator_7f0801ae = 0x7f0801ae;
    public static int animator_7f0801b0 = 0x7f0801b0;
    public static int animator_7f0801bc = 0x7f0801bc;
    public static int animator_7f0801bd = 0x7f0801bd;
    public static int animator_7f0801be = 0x7f0801be;
    public static int animator_7f0801c7 = 0x7f0801c7;
    public static int animator_7f0801c8 = 0x7f0801c8;
    public static int animator_7f0801ca = 0x7f0801ca;
    public static int animator_7f0801d0 = 0x7f0801d0;
    /**
     * Highest value; 0x01e1 comes after 0x01d0, a gap of seventeen.
     */
    public static int animator_7f0801e1 = 0x7f0801e1;

}
