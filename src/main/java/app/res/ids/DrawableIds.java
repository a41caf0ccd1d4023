/*
 * Names four identifiers with consecutive values 0x7f02001e through 0x7f020021 as mutable public
 * static ints.
 */
package app.res.ids;

public abstract class DrawableIds {

    public static int drawable_7f02001e = 0x7f02001e;
    public static int drawable_7f02001f = 0x7f02001f;
    public static int drawable_7f020020 = 0x7f020020;
    public static int drawable_7f020021 = 0x7f020021;

}
