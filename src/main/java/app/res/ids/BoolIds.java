/*
 * Holds a single identifier, 0x7f120000 (2131886080 in decimal), as a mutable static.
 */
package app.res.ids;

public abstract class BoolIds {

    public static int bool_7f120000 = 0x7f120000;

}
