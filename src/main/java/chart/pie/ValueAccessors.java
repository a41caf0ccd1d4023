package chart.pie;

import chart.function.DataClickListener;

/**
 * Lays entries out as pie slices over 360 degrees: each entry's value (value accessor) takes
 * its share of the min..max range (min and max accessors, given all entries); when that range
 * is empty the slices share the sum of the values.
 */
public class ValueAccessors {

    private DataClickListener valueAccessor;
    private DataClickListener minAccessor;
    private DataClickListener maxAccessor;

    public void setValueAccessor(DataClickListener accessor) {
        valueAccessor = accessor;
    }

    public void setMinAccessor(DataClickListener accessor) {
        minAccessor = accessor;
    }

    public void setMaxAccessor(DataClickListener accessor) {
        maxAccessor = accessor;
    }

    private static double number(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
    }

    public AccessorResult[] apply(Object[] entries) {
        double[] values = new double[entries.length];
        double sum = 0;
        for (int i = 0; i < entries.length; i++) {
            double v = number(valueAccessor.invoke(entries[i]));
            values[i] = Double.isNaN(v) ? 0 : Math.abs(v);
            sum += values[i];
        }
        double min = minAccessor == null ? 0 : number(minAccessor.invoke(entries));
        double max = maxAccessor == null ? Double.NaN : number(maxAccessor.invoke(entries));
        double range = max - (Double.isNaN(min) ? 0 : min);
        if (Double.isNaN(range) || range <= 0) {
            range = sum;
        }
        AccessorResult[] out = new AccessorResult[entries.length];
        double angle = 0;
        for (int i = 0; i < entries.length; i++) {
            double sweep = range == 0 ? 0 : values[i] / range * 360.0;
            out[i] = new AccessorResult(entries[i], values[i], angle, angle + sweep);
            angle += sweep;
        }
        return out;
    }
}
