package app.chart.axis;

import chart.render.AxisScale;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;

/**
 * A value (y) axis. A chart can hold several; each data set is plotted against the one whose
 * index is its y axis index. Its bounds are the data range unless the viewport is zoomed.
 */
public class YAxis2 extends Axis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum LabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final int axisIndex;
    private AxisDependency axisDependency = AxisDependency.LEFT;
    private LabelPosition labelPosition = LabelPosition.OUTSIDE_CHART;

    public YAxis2(PlotChartView plotChartView, ViewPortHandler viewport, AxisScale scale, int axisIndex) {
        super(plotChartView, viewport, scale);
        this.axisIndex = axisIndex;
        scale.converter = this.scale;
        this.padding.setBounds(Utils.dpToPx(4f), Utils.dpToPx(4f), Utils.dpToPx(4f), Utils.dpToPx(4f));
        setTickCountHint(6);
    }

    public int getAxisIndex() {
        return axisIndex;
    }

    public int getAxisId() {
        return axisIndex;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    /** A zero-width range is widened by a power of ten either side so it still has an extent. */
    @Override
    public void setRange(double min, double max) {
        this.rangeStart = min;
        this.rangeEnd = max;
        if (Math.abs(max - min) == 0) {
            double value = min == 0 ? 1d : Math.abs(min);
            double step = Math.pow(10, Math.floor(Math.log10(value)));
            max = max + step;
            min = min - (min == 0 ? 0 : step);
        }
        double minValue = minimumSet ? minimum : (min - this.rangeMin);
        double maxValue = maximumSet ? maximum : (max + this.rangeMax);
        dataMin = minValue;
        dataMax = maxValue;
        dataSpan = Math.abs(maxValue - minValue);
        setAxisRange(minValue, maxValue);
    }

    @Override
    public void updateAxisLayout() {
        maxLabelWidth = 0;
        maxLabelHeight = 0;
        if (scaleType == ScaleType.ORDINAL || scaleType == null) {
            return;
        }
        if (scale instanceof LinearScale) {
            // the step is found over the scaled span (decades on a log axis) and kept as the data delta scaleDelta turns back into it
            baseline = scale.unscaleDelta(((LinearScale) scale).computeInterval(this, Math.abs(scale.scaleValue(dataMax) - scale.scaleValue(dataMin)), getTickCountHint()));
        }
        updateScale();
        if (tickSource == TickSource.DEFAULT) {
            measureLabels();
        } else {
            measureTicks();
        }
        scale.layoutLabels(plotView, this, maxLabelWidth, maxLabelHeight);
    }

    /** Zoomed along the value axis (scaleY on a rotated chart too); an x zoom leaves the data range shown whole. */
    private boolean zoomed() {
        return viewport.contentHeight() > 10 && viewport.getScaleY() > 1f;
    }

    @Override
    public double getUpperBound() {
        if (!zoomed()) {
            return dataMax;
        }
        float edge = plotView.isRotated() ? viewport.contentRight() : viewport.contentTop();
        return scale.unscaleValue(renderer.getValueForPixel(edge));
    }

    @Override
    public double getLowerBound() {
        if (!zoomed()) {
            return dataMin;
        }
        float edge = plotView.isRotated() ? viewport.contentLeft() : viewport.contentBottom();
        return scale.unscaleValue(renderer.getValueForPixel(edge));
    }

    @Override
    public float getLabelSpacing() {
        return labelPosition == LabelPosition.INSIDE_CHART ? 0f : maxLabelWidth + getPadding().left + getPadding().right;
    }

    @Override
    public float getMaxExtent() {
        return labelPosition == LabelPosition.INSIDE_CHART ? 0f : maxLabelWidth + getPadding().left + getPadding().right;
    }
}
