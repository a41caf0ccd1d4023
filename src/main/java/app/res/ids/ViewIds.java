/*
 * Lists sixty view identifiers whose values share the upper half 0x7f0a, as public static int
 * fields that other code reads by name. The class has no methods, and being abstract only blocks
 * direct instantiation. Values are unique within the class, and the 0x7f0a prefix keeps them apart
 * from the other id classes here, so a value alone tells which class it came from.
 */
package app.res.ids;

public abstract class ViewIds {

    public static int view_7f0a00d0 = 0x7f0a00d0;
    public static int view_7f0a0115 = 0x7f0a0115;
    public static int view_7f0a011c = 0x7f0a011c;
    public static int view_7f0a0157 = 0x7f0a0157;
    public static int view_7f0a016a = 0x7f0a016a;
    public static int view_7f0a01af = 0x7f0a01af;
    public static int view_7f0a01b1 = 0x7f0a01b1;
    public static int view_7f0a01b2 = 0x7f0a01b2;
    public static int view_7f0a0276 = 0x7f0a0276;
    public static int view_7f0a02ad = 0x7f0a02ad;
    public static int view_7f0a0316 = 0x7f0a0316;
    public static int view_7f0a0317 = 0x7f0a0317;
    public static int view_7f0a0318 = 0x7f0a0318;
    public static int view_7f0a031b = 0x7f0a031b;
    public static int view_7f0a031d = 0x7f0a031d;
    public static int view_7f0a031e = 0x7f0a031e;
    public static int view_7f0a0320 = 0x7f0a0320;
    public static int view_7f0a0327 = 0x7f0a0327;
    public static int view_7f0a0344 = 0x7f0a0344;
    public static int view_7f0a0346 = 0x7f0a0346;
    public static int view_7f0a0347 = 0x7f0a0347;
    public static int view_7f0a0348 = 0x7f0a0348;
    public static int view_7f0a0349 = 0x7f0a0349;
    public static int view_7f0a0351 = 0x7f0a0351;
    public static int view_7f0a0352 = 0x7f0a0352;
    public static int view_7f0a0353 = 0x7f0a0353;
    /**
     * Starts a run of six consecutive values, 0x054e through 0x0553.
     */
    public static int view_7f0a054e = 0x7f0a054e;
    public static int view_7f0a054f = 0x7f0a054f;
    public static int view_7f0a0550 = 0x7f0a0550;
    public static int view_7f0a0551 = 0x7f0a0551;
    public static int view_7f0a0552 = 0x7f0a0552;
    public static int view_7f0a0553 = 0x7f0a0553;
    public static int view_7f0a0582 = 0x7f0a0582;
    public static int view_7f0a0591 = 0x7f0a0591;
    /**
     * Smaller than the 0x0591 before it, so declaration order here is not numeric order; 0x0354 to
     * 0x0356 extend the 0x0344 to 0x0353 group declared further up.
     */
    public static int view_7f0a0354 = 0x7f0a0354;
    public static int view_7f0a0355 = 0x7f0a0355;
    public static int view_7f0a0356 = 0x7f0a0356;
    public static int view_7f0a0359 = 0x7f0a0359;
    public static int view_7f0a035a = 0x7f0a035a;
    public static int view_7f0a035b = 0x7f0a035b;
    public static int view_7f0a035c = 0x7f0a035c;
    public static int view_7f0a0360 = 0x7f0a0360;
    public static int view_7f0a0362 = 0x7f0a0362;
    public static int view_7f0a0364 = 0x7f0a0364;
    public static int view_7f0a0365 = 0x7f0a0365;
    public static int view_7f0a0366 = 0x7f0a0366;
    public static int view_7f0a036f = 0x7f0a036f;
    public static int view_7f0a0370 = 0x7f0a0370;
    public static int view_7f0a0371 = 0x7f0a0371;
    public static int view_7f0a0372 = 0x7f0a0372;
    public static int view_7f0a0373 = 0x7f0a0373;
    public static int view_7f0a0374 = 0x7f0a0374;
    public static int view_7f0a044f = 0x7f0a044f;
    public static int view_7f0a0473 = 0x7f0a0473;
    public static int view_7f0a047d = 0x7f0a047d;
    public static int view_7f0a049e = 0x7f0a049e;
    public static int view_7f0a04de = 0x7f0a04de;
    public static int view_7f0a04df = 0x7f0a04df;
    public static int view_7f0a054b = 0x7f0a054b;
    /**
     * Last declared but not the largest; 0x7f0a0591 above is, so the final field does not mark the
     * upper end of the range.
     */
    public static int view_7f0a054c = 0x7f0a054c;

}
