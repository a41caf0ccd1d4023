/*
 * Extended style adding edge colours and width and median-line settings. Its constructor switches
 * to EDGES bar mode, so isLabelOutside returns true by default.
 */
package chart.options;

import android.graphics.Color;

public class EdgeChartStyle extends ExtendedChartStyle {
    public int edgeColor = Color.WHITE;
    public boolean showEdges= true;
    public boolean showInner = true;
    public int edgeShadowColor = Color.BLACK;
    public int edgeWidth = 1;

    public EdgeChartStyle() {
        showLabels = true;
        barMode = BarMode.EDGES;
    }

    public boolean showMedian = true;
    public int medianIndex = -1;
    public float medianStrokeWidth = 2;
    public int medianColor = Color.BLACK;
    public boolean showMedianLabel = false;
}
