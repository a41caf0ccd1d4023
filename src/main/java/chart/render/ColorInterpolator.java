/*
 * Builds Evaluator ranges through static factories only, since the constructor is private.
 * getValue reads start and end as packed ARGB ints and blends each channel separately.
 */
package chart.render;

/** Factories of linear mappings; getValue/valueAt blend the two ends as ARGB colours. */
public class ColorInterpolator extends Evaluator {

    private ColorInterpolator(double start, double end, boolean doubles) {
        super(start, end, doubles);
    }

    public static ColorInterpolator ofFloat(float start, float end) {
        return new ColorInterpolator(start, end, false);
    }

    public static ColorInterpolator ofDouble(double start, double end) {
        return new ColorInterpolator(start, end, true);
    }

    public static ColorInterpolator create(double start, double end) {
        return new ColorInterpolator(start, end, false);
    }

    public static ColorInterpolator createEvaluator(float start, float end) {
        return new ColorInterpolator(start, end, false);
    }

    public static ColorInterpolator valueRange(double min, double max) {
        return new ColorInterpolator(min, max, true);
    }

    public static ColorInterpolator sizeRange(float min, float max) {
        return new ColorInterpolator(min, max, false);
    }

    public static ColorInterpolator interpolate(int startColor, int endColor) {
        return new ColorInterpolator(startColor, endColor, false);
    }

    /** The colour at the given fraction between the start and end colours. */
    public int getValue(double fraction) {
        // An int colour widened to double is a whole number, so casting through long recovers it
        // exactly, including negative values whose alpha is 0x80 or more.
        int s = (int) (long) start;
        int e = (int) (long) end;
        // Fractions outside 0..1 are clamped, so an overshooting animator stays at the end
        // colours.
        float f = (float) Math.max(0, Math.min(1, fraction));
        // The >>> shift keeps the alpha byte positive. For example, start 0xFF000000 and end
        // 0xFFFFFFFF at 0.5 give r, g and b each 0 + 0.5 * 255 = 127.5, truncated to 127, so the
        // result is 0xFF7F7F7F.
        int a = (int) (((s >>> 24) & 0xff) + f * (((e >>> 24) & 0xff) - ((s >>> 24) & 0xff)));
        int r = (int) (((s >> 16) & 0xff) + f * (((e >> 16) & 0xff) - ((s >> 16) & 0xff)));
        int g = (int) (((s >> 8) & 0xff) + f * (((e >> 8) & 0xff) - ((s >> 8) & 0xff)));
        int b = (int) ((s & 0xff) + f * ((e & 0xff) - (s & 0xff)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public Object valueAt(double fraction) {
        return getValue(fraction);
    }
}
