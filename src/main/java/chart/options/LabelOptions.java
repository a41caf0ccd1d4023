/*
 * Holds label layout settings for a chart: size limits, spacing, a sizing dimension, a label mode
 * and a free-form attribute map, with defaults set in the constructor. Sizing is pluggable through
 * SizeCalculator. getSizeCalculator falls back to a lazily built DefaultSizeCalculator, which
 * takes a tenth of each item's share of a section, capped at 5dp.
 */
package chart.options;

import android.graphics.Color;

import chart.render.Utils;
import chart.view.PlotChartView;

import java.util.HashMap;
import java.util.Map;

public class LabelOptions extends BaseOptions {
    private SizeCalculator sizeCalculator;
    private float minHeight;
    private float labelSpacing;
    private float minWidth;
    private float maxHeight;
    private float maxWidth;
    private int color;
    private float lineWidth;
    private SizeMode dimension;
    private LabelMode labelMode;
    private boolean labelEnabled;
    private boolean labelWrapped;

    /**
     * Created once in the constructor and handed out as is by getAttributes, so callers edit this
     * map directly.
     */
    private final Map attributes;

    public LabelMode getLabelMode() {
        return labelMode;
    }

    public Map getAttributes() {
        return attributes;
    }

    public SizeCalculator getSizeCalculator() {
        // Built on first read, so passing null to setSizeCalculator brings back a fresh default on
        // the next read.
        if (sizeCalculator == null) {
            sizeCalculator = new DefaultSizeCalculator();
        }
        return sizeCalculator;
    }

    public SizeMode getDimension() {
        return dimension;
    }

    public float getLabelSpacing() {
        return labelSpacing;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public boolean isLabelEnabled() {
        return labelEnabled;
    }

    public boolean isLabelWrapped() {
        return labelWrapped;
    }

    public void setSizeCalculator(SizeCalculator value) {
        sizeCalculator = value;
    }

    public void setDimension(SizeMode value) {
        dimension = value;
    }

    public void setLabelSpacing(float value) {
        labelSpacing = value;
    }

    public void setMaxWidth(float value) {
        maxWidth = value;
    }

    public void setMaxHeight(float value) {
        maxHeight = value;
    }

    public void setMinWidth(float value) {
        minWidth = value;
    }

    /**
     * color, lineWidth, minHeight, labelMode and the two flags have no setter, so they keep these
     * values for the object's life.
     */
    public LabelOptions() {
        minHeight = 50.0f;
        labelSpacing = 20.0f;
        minWidth = 200.0f;
        maxHeight = 500.0f;
        maxWidth = 200.0f;
        color = Color.BLACK;
        lineWidth = 1.0f;
        dimension = SizeMode.Height;
        labelMode = LabelMode.showLabel;
        attributes = new HashMap();
        labelEnabled = false;
        labelWrapped = false;
    }

    public interface SizeCalculator {
        float calculate(PlotChartView chart, int itemCount, float section);
    }

    public enum LabelMode {
        showValue,
        showLabel,
        showPercent
    }

    public enum SizeMode {
        Height,
        Width
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing LabelOptions; percent is
     * fixed at 10.
     */
    public class DefaultSizeCalculator implements SizeCalculator {
        float percent;
        public DefaultSizeCalculator() {
            percent = 10.0f;
        }

        /**
         * Example: a section of 600 over 3 items gives 200 * 0.1 = 20, and the result is the
         * smaller of that and 5dp in pixels. An itemCount of 0 does not throw: float division
         * gives infinity for a positive section, so the 5dp cap wins.
         */
        @Override
        public float calculate(PlotChartView chart, int itemCount, float section) {
            // a percentage of each item's share of the section, capped at 5dp
            return Math.min(Utils.convertDpToPixel(5.0f), (section / itemCount) * (percent / 100.0f));
        }
    }
}
