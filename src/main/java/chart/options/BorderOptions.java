/*
 * Chart style extended with border drawing settings (width, colours, dashing), row, stage and
 * label indices that default to -1, and flags for labels, totals, values and zero bars.
 */
package chart.options;

import android.graphics.Color;

public class BorderOptions extends ChartStyle {

    public boolean drawn = true;
    public int width = 2;
    public int color = Color.BLACK;
    public int shadowColor = Color.WHITE;
    public boolean dashed = false;

    public int rowEndIndex = -1;
    public int stageIndex = -1;
    public int labelIndex = -1;
    public float minGap = 0;
    public boolean hideLabels = false;
    public boolean showTotals = false;
    public boolean showValues = true;
    public boolean showZeroBars = false;

    /** Whether a label is split over two lines (name and value). */
    public boolean isLabelSplit() {
        // Any labelIndex of 0 or more counts as split; the default -1 does not.
        return labelIndex >= 0;
    }
}
