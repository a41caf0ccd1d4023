/*
 * Computes an axis's tick values. setRange maps the bounds through scaleValue and picks a step:
 * the axis's positive baseline, or else computeInterval's nice step. It then writes the multiples
 * of that step lying in the range, mapped back by unscaleValue, into the axis's labelCount and
 * dataValues. Here the four scale hooks return their input, and subclasses override them so the
 * same tick search runs in their own space.
 */
package app.chart.axis;

import chart.view.PlotChartView;

/**
 * Evenly spaced ticks at "nice" steps (1, 2, 2.5, 5 x 10^n) across the axis range; values map
 * to positions unchanged.
 */
public class LinearScale extends AxisScale {

    /** The nice step that splits span into about tickCount intervals. */
    public double computeInterval(Axis axis, double span, int tickCount) {
        if (span <= 0 || Double.isNaN(span) || Double.isInfinite(span)) {
            return 1;
        }
        double raw = span / Math.max(1, tickCount);
        // The step is split into a power of ten and a normalised part. For example, a span of 37
        // over 6 ticks gives raw 6.17, magnitude 1 and norm 6.17, which rounds up to 10 for a step
        // of 10. A span of 0.7 over 5 ticks gives raw 0.14, magnitude 0.1 and norm 1.4, which
        // rounds up to 2 for a step of 0.2.
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 2.5 ? 2.5 : norm <= 5 ? 5 : 10;
        return nice * magnitude;
    }

    @Override
    public void setRange(double min, double max, Axis axis) {
        double lo = scaleValue(Math.min(min, max));
        double hi = scaleValue(Math.max(min, max));
        double step = axis.baseline > 0 ? scaleDelta(axis.baseline) : computeInterval(axis, hi - lo, axis.getTickCountHint());
        if (step <= 0 || Double.isNaN(step)) {
            step = 1;
        }
        // The first tick is the smallest step multiple at or above lo, and the epsilons keep float
        // error from skipping an exact multiple. For lo -3, hi 37 and step 10, first is 0 and
        // count is floor(3.7)+1 = 4, giving ticks 0, 10, 20 and 30.
        double first = Math.ceil(lo / step - 1e-9) * step;
        int count = (int) Math.max(0, Math.floor((hi - first) / step + 1e-9) + 1);
        count = Math.min(count, 1000);
        axis.labelCount = count;
        axis.dataValues = new double[count];
        for (int i = 0; i < count; i++) {
            double v = first + i * step;
            // A tick within a billionth of a step of zero is snapped to exactly 0.
            axis.dataValues[i] = unscaleValue(Math.abs(v) < step * 1e-9 ? 0 : v);
        }
    }

    @Override
    public void layoutLabels(PlotChartView chart, Axis axis, float maxLabelWidth, float maxLabelHeight) {
        // The measured label size is rounded and stored as both the label/tick steps and the
        // major/minor intervals.
        axis.labelStep = Math.round(maxLabelWidth);
        axis.tickStep = Math.round(maxLabelHeight);
        axis.majorInterval = Math.round(maxLabelWidth);
        axis.minorInterval = Math.round(maxLabelHeight);
    }

    @Override
    public double scaleValue(double value) {
        return value;
    }

    @Override
    public double unscaleValue(double value) {
        return value;
    }

    @Override
    public double scaleDelta(double delta) {
        return delta;
    }

    @Override
    public double unscaleDelta(double delta) {
        return delta;
    }
}
