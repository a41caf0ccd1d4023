package chart.options;

import android.graphics.Color;

/**
 * The marimekko plot's style: ChartStyle plus an accentColor defaulting to white, and whether
 * every column segment shows its value label (whatever its data set says).
 */
public class ExtraChartStyle extends ChartStyle {
    public int accentColor = Color.WHITE;
    public boolean showValues = false;
}
