/*
 * Eight color numbers kept as public static, non-final int literals in two consecutive runs,
 * colorA to colorC and colorD to colorH.
 */
package app.resources;

public abstract class Colors2 {
    public static int colorA = 2131100991;
    public static int colorB = 2131100992;
    public static int colorC = 2131100993;
    public static int colorD = 2131101002;
    public static int colorE = 2131101003;
    public static int colorF = 2131101004;
    public static int colorG = 2131101005;
    public static int colorH = 2131101006;
}
