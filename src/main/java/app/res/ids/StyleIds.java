/*
 * Holds three identifiers sharing the 0x7f0b upper half as mutable statics.
 */
package app.res.ids;

public abstract class StyleIds {

    public static int style_7f0b0002 = 0x7f0b0002;
    public static int style_7f0b002b = 0x7f0b002b;
    public static int style_7f0b0038 = 0x7f0b0038;

}
