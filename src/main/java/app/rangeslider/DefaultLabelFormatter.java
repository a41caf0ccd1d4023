package app.rangeslider;

/** Slider labels: whole numbers without decimals, other numbers with up to two, text as it is. */
public class DefaultLabelFormatter implements RangeSlider.LabelFormatter2 {

    @Override
    public String format(Object value, int pos, RangeSlider rangeSlider) {
        if (value instanceof Number) {
            double v = ((Number) value).doubleValue();
            if (v == Math.rint(v) && !Double.isInfinite(v)) {
                return String.valueOf((long) v);
            }
            return String.valueOf(Math.round(v * 100d) / 100d);
        }
        return String.valueOf(value);
    }
}
