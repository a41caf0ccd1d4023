/*
 * Abstract scale helper an Axis delegates to: it takes the axis range, lays out labels, and
 * converts values and deltas both ways between data and scaled space.
 */
package app.chart.axis;

import chart.view.PlotChartView;

public abstract  class AxisScale {

    public abstract void setRange(double min, double max, Axis axis);

    public abstract void layoutLabels(PlotChartView spreadsheet, Axis axis, float offset, float axisExtent);

    public abstract double scaleValue(double value);

    public abstract double unscaleValue(double value);

    public abstract double scaleDelta(double delta);

    public abstract double unscaleDelta(double delta);
}
