/*
 * Maps forty-two string identifiers to field names, all values beginning 0x7f14. The fields are
 * public, static and not final, so any class can both read and overwrite them, and a reassignment
 * is seen by each later reader in the same class loader.
 */
package app.res.ids;

public abstract class StringIds {

    /**
     * Name and value carry the same eight hex digits; keep them matched when editing.
     */
    public static int string_7f1400ca = 0x7f1400ca;
    public static int string_7f1400e8 = 0x7f1400e8;
    public static int string_7f1400e9 = 0x7f1400e9;
    public static int string_7f1400ea = 0x7f1400ea;
    public static int string_7f1400ec = 0x7f1400ec;
    public static int string_7f140148 = 0x7f140148;
    public static int string_7f140149 = 0x7f140149;
    public static int string_7f1401b6 = 0x7f1401b6;
    public static int string_7f1401fe = 0x7f1401fe;
    public static int string_7f140207 = 0x7f140207;
    public static int string_7f140208 = 0x7f140208;
    public static int string_7f140209 = 0x7f140209;
    public static int string_7f14020a = 0x7f14020a;
    public static int string_7f14020b = 0x7f14020b;
    public static int string_7f14020c = 0x7f14020c;
    public static int string_7f14020f = 0x7f14020f;
    public static int string_7f140211 = 0x7f140211;
    /**
     * From here to 0x7f140224 the values step by one, fourteen fields in a row; 0x0225 has no
     * field, and the list resumes at 0x0226.
     */
    public static int string_7f140217 = 0x7f140217;
    public static int string_7f140218 = 0x7f140218;
    public static int string_7f140219 = 0x7f140219;
    public static int string_7f14021a = 0x7f14021a;
    public static int string_7f14021b = 0x7f14021b;
    public static int string_7f14021c = 0x7f14021c;
    public static int string_7f14021d = 0x7f14021d;
    public static int string_7f14021e = 0x7f14021e;
    public static int string_7f14021f = 0x7f14021f;
    public static int string_7f140220 = 0x7f140220;
    public static int string_7f140221 = 0x7f140221;
    public static int string_7f140222 = 0x7f140222;
    public static int string_7f140223 = 0x7f140223;
    public static int string_7f140224 = 0x7f140224;
    public static int string_7f140226 = 0x7f140226;
    public static int string_7f14022a = 0x7f14022a;
    public static int string_7f14022b = 0x7f14022b;
    public static int string_7f14022c = 0x7f14022c;
    public static int string_7f14022d = 0x7f14022d;
    public static int string_7f14022e = 0x7f14022e;
    public static int string_7f14022f = 0x7f14022f;
    public static int string_7f140230 = 0x7f140230;
    public static int string_7f140231 = 0x7f140231;
    public static int string_7f140266 = 0x7f140266;
    /**
     * Largest value; the step from 0x0266 to 0x02a3 is 61, showing how far apart neighbouring
     * entries can be.
     */
    public static int string_7f1402a3 = 0x7f1402a3;

}
