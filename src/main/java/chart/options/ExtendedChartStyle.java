/*
 * Chart style adding fill, stroke, shadow and opacity settings, a bar mode, and whisker settings.
 */
package chart.options;

import android.graphics.Color;

public class ExtendedChartStyle extends ChartStyle {
    public int fillColor = Color.WHITE;
    public int strokeColor = Color.WHITE;
    /**
     * Hides ChartStyle.showLabels: code that holds the object as a ChartStyle reads and writes the
     * other field.
     */
    public boolean showLabels = false;
    public boolean showGrid = true;
    public float opacity = 0.5f;
    public int shadowColor = Color.BLACK;
    public int outlineWidth = 1;
    public boolean labelsClipped = false;

    public enum BarMode {
        EDGES,
        OVERLAY
    }


    public BarMode barMode = BarMode.OVERLAY;
    public boolean whiskerEnabled = true;
    public int maxWhiskerIndex = -1;
    public int minWhiskerIndex = -1;
    public float whiskerWidthRatio = 0.5f;
    public int whiskerColor = Color.BLACK;
    public float whiskerStrokeWidth = 2;
    public boolean showWhiskerLabels = false;
    public boolean showCenterLabel = false;

    /**
     * True only in EDGES mode; OVERLAY, the default, gives false.
     */
    public boolean isLabelOutside() {
        return barMode == BarMode.EDGES;
    }
}
