/*
 * Keeps fifty-three color identifiers as mutable public static int fields sharing the 0x7f06 upper
 * half. The class has no logic; it only gives each number a name other code can reference. A write
 * to any field from elsewhere changes what later readers see, since a static field has one copy
 * per class loader.
 */
package app.res.ids;

public abstract class ColorIds {

    public static int color_7f0600e1 = 0x7f0600e1;
    public static int color_7f0600fd = 0x7f0600fd;
    public static int color_7f060101 = 0x7f060101;
    public static int color_7f060102 = 0x7f060102;
    public static int color_7f060103 = 0x7f060103;
    public static int color_7f060104 = 0x7f060104;
    /**
     * From here through 0x7f06037f the values rise by exactly one per field, a run of
     * twenty-three; the next field breaks the run by jumping to 0x0382.
     */
    public static int color_7f060369 = 0x7f060369;
    public static int color_7f06036a = 0x7f06036a;
    public static int color_7f06036b = 0x7f06036b;
    public static int color_7f06036c = 0x7f06036c;
    public static int color_7f06036d = 0x7f06036d;
    public static int color_7f06036e = 0x7f06036e;
    public static int color_7f06036f = 0x7f06036f;
    public static int color_7f060370 = 0x7f060370;
    public static int color_7f060371 = 0x7f060371;
    public static int color_7f060372 = 0x7f060372;
    public static int color_7f060373 = 0x7f060373;
    public static int color_7f060374 = 0x7f060374;
    public static int color_7f060375 = 0x7f060375;
    public static int color_7f060376 = 0x7f060376;
    public static int color_7f060377 = 0x7f060377;
    public static int color_7f060378 = 0x7f060378;
    public static int color_7f060379 = 0x7f060379;
    public static int color_7f06037a = 0x7f06037a;
    public static int color_7f06037b = 0x7f06037b;
    public static int color_7f06037c = 0x7f06037c;
    public static int color_7f06037d = 0x7f06037d;
    public static int color_7f06037e = 0x7f06037e;
    public static int color_7f06037f = 0x7f06037f;
    public static int color_7f060382 = 0x7f060382;
    public static int color_7f060383 = 0x7f060383;
    /**
     * No fields exist for 0x0384 and 0x0385, so the sequence resumes at 0x0386 and then steps by
     * one up to 0x0396, seventeen fields in a row.
     */
    public static int color_7f060386 = 0x7f060386;
    public static int color_7f060387 = 0x7f060387;
    public static int color_7f060388 = 0x7f060388;
    public static int color_7f060389 = 0x7f060389;
    public static int color_7f06038a = 0x7f06038a;
    public static int color_7f06038b = 0x7f06038b;
    public static int color_7f06038c = 0x7f06038c;
    public static int color_7f06038d = 0x7f06038d;
    public static int color_7f06038e = 0x7f06038e;
    public static int color_7f06038f = 0x7f06038f;
    public static int color_7f060390 = 0x7f060390;
    public static int color_7f060391 = 0x7f060391;
    public static int color_7f060392 = 0x7f060392;
    public static int color_7f060393 = 0x7f060393;
    public static int color_7f060394 = 0x7f060394;
    public static int color_7f060395 = 0x7f060395;
    public static int color_7f060396 = 0x7f060396;
    public static int color_7f0603a4 = 0x7f0603a4;
    public static int color_7f0603bd = 0x7f0603bd;
    public static int color_7f0603d8 = 0x7f0603d8;
    public static int color_7f0603d9 = 0x7f0603d9;
    /**
     * Last and largest value; its low 16 bits, 0x03dc, are 988 in decimal.
     */
    public static int color_7f0603dc = 0x7f0603dc;

}
