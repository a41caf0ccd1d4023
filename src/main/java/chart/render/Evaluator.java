package chart.render;

/**
 * Linear mapping between a fraction 0..1 and the range start..end. evaluate gives the value at a
 * fraction (a Float, or a Double for ofDouble ranges); getFraction gives the fraction of a value.
 */
public class Evaluator {
    protected final double start;
    protected final double end;
    protected final boolean doubles;

    protected Evaluator(double start, double end, boolean doubles) {
        this.start = start;
        this.end = end;
        this.doubles = doubles;
    }

    public Object evaluate(double fraction) {
        double v = start + fraction * (end - start);
        return doubles ? (Object) Double.valueOf(v) : (Object) Float.valueOf((float) v);
    }

    /** 0 for an empty range. */
    public double getFraction(double value) {
        double range = end - start;
        return range == 0 ? 0 : (value - start) / range;
    }

    public double normalize(double value) {
        return getFraction(value);
    }

    public double normalize(Double value) {
        return getFraction(value == null ? start : value);
    }

    public double interpolate(float value) {
        return getFraction(value);
    }

    public Object reverse(double fraction) {
        return evaluate(fraction);
    }
}
