package app.chart.axis;

/** Base-10 logarithmic scale: positions are log10 of the values (values below 1e-9 clamp). */
public class LogScale extends LinearScale {
    @Override
    public double scaleValue(double value) {
        return Math.log10(Math.max(value, 1e-9));
    }

    @Override
    public double unscaleValue(double value) {
        return Math.pow(10, value);
    }

    @Override
    public double scaleDelta(double delta) {
        return Math.log10(Math.max(delta, 1e-9));
    }

    @Override
    public double unscaleDelta(double delta) {
        return Math.pow(10, delta);
    }
}
