/*
 * Keeps twenty-six layout identifiers under the 0x7f0d upper half as plain public static int
 * fields with no methods; other code reads them by name.
 */
package app.res.ids;

public abstract class LayoutIds {

    /**
     * Starts a run of four consecutive values, 0x004b to 0x004e; gaps follow, such as the jump
     * from 0x0059 to 0x00b9, so the field count is much smaller than the value range.
     */
    public static int layout_7f0d004b = 0x7f0d004b;
    public static int layout_7f0d004c = 0x7f0d004c;
    public static int layout_7f0d004d = 0x7f0d004d;
    public static int layout_7f0d004e = 0x7f0d004e;
    public static int layout_7f0d0057 = 0x7f0d0057;
    public static int layout_7f0d0058 = 0x7f0d0058;
    public static int layout_7f0d0059 = 0x7f0d0059;
    public static int layout_7f0d00b9 = 0x7f0d00b9;
    public static int layout_7f0d00ba = 0x7f0d00ba;
    public static int layout_7f0d00bb = 0x7f0d00bb;
    public static int layout_7f0d00bd = 0x7f0d00bd;
    public static int layout_7f0d00be = 0x7f0d00be;
    public static int layout_7f0d00bf = 0x7f0d00bf;
    public static int layout_7f0d00c8 = 0x7f0d00c8;
    public static int layout_7f0d00c9 = 0x7f0d00c9;
    public static int layout_7f0d00ca = 0x7f0d00ca;
    public static int layout_7f0d00cc = 0x7f0d00cc;
    public static int layout_7f0d00ce = 0x7f0d00ce;
    public static int layout_7f0d00d1 = 0x7f0d00d1;
    public static int layout_7f0d00d2 = 0x7f0d00d2;
    public static int layout_7f0d00d3 = 0x7f0d00d3;
    public static int layout_7f0d00d4 = 0x7f0d00d4;
    public static int layout_7f0d00d5 = 0x7f0d00d5;
    public static int layout_7f0d00d7 = 0x7f0d00d7;
    public static int layout_7f0d00d8 = 0x7f0d00d8;
    /**
     * Last field; its value 0x7f0d00df exceeds the previous 0x7f0d00d8 by seven.
     */
    public static int layout_7f0d00df = 0x7f0d00df;

}
