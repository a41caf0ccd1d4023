/*
 * Overrides the scale hooks so LinearScale's tick search runs over signed square roots. Deltas use
 * the same mapping as values.
 */
package app.chart.axis;

/** Square-root scale (sign kept for negative values). */
public class SqrtScale extends LinearScale {
    @Override
    public double scaleValue(double value) {
        return Math.signum(value) * Math.sqrt(Math.abs(value));
    }

    @Override
    public double unscaleValue(double value) {
        // Squaring while keeping the sign undoes scaleValue: -9 scales to -3, and -3 unscales to
        // -9.
        return Math.signum(value) * value * value;
    }

    @Override
    public double scaleDelta(double delta) {
        return scaleValue(delta);
    }

    @Override
    public double unscaleDelta(double delta) {
        return unscaleValue(delta);
    }
}
