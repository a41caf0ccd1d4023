/*
 * Gathers thirty-four theme identifiers, all with upper half 0x7f15, as public static int fields
 * with no behaviour; other code reads them by name.
 */
package app.res.ids;

public abstract class ThemeIds {

    public static int theme_7f150137 = 0x7f150137;
    public static int theme_7f150170 = 0x7f150170;
    public static int theme_7f1501bf = 0x7f1501bf;
    public static int theme_7f1501f3 = 0x7f1501f3;
    public static int theme_7f150258 = 0x7f150258;
    public static int theme_7f150314 = 0x7f150314;
    /**
     * Declared after 0x7f150314 though smaller, so fields here are not in numeric order; since no
     * initialiser depends on another, this order changes no value.
     */
    public static int theme_7f150288 = 0x7f150288;
    public static int theme_7f15035e = 0x7f15035e;
    public static int theme_7f1503a0 = 0x7f1503a0;
    public static int theme_7f1503a1 = 0x7f1503a1;
    public static int theme_7f1503a2 = 0x7f1503a2;
    public static int theme_7f1503a4 = 0x7f1503a4;
    public static int theme_7f1503a9 = 0x7f1503a9;
    public static int theme_7f1503aa = 0x7f1503aa;
    public static int theme_7f150430 = 0x7f150430;
    public static int theme_7f150458 = 0x7f150458;
    public static int theme_7f150459 = 0x7f150459;
    public static int theme_7f150461 = 0x7f150461;
    public static int theme_7f15046d = 0x7f15046d;
    public static int theme_7f150473 = 0x7f150473;
    /**
     * Also out of order: 0x7f15046f follows 0x7f150473, so code that needs these ids sorted has to
     * sort them itself.
     */
    public static int theme_7f15046f = 0x7f15046f;
    public static int theme_7f150474 = 0x7f150474;
    public static int theme_7f150479 = 0x7f150479;
    public static int theme_7f15047a = 0x7f15047a;
    public static int theme_7f15047b = 0x7f15047b;
    public static int theme_7f15047d = 0x7f15047d;
    public static int theme_7f150481 = 0x7f150481;
    public static int theme_7f150482 = 0x7f150482;
    public static int theme_7f15049a = 0x7f15049a;
    public static int theme_7f15049b = 0x7f15049b;
    public static int theme_7f1504a5 = 0x7f1504a5;
    public static int theme_7f1504a6 = 0x7f1504a6;
    public static int theme_7f1504bd = 0x7f1504bd;
    /**
     * Largest value in this class, 0x7f1504c5, even though not every field is smaller than the one
     * after it.
     */
    public static int theme_7f1504c5 = 0x7f1504c5;

}
