package chart.options;

import android.graphics.Color;

/**
 * Differs from ChartStyle only by an accentColor field defaulting to white.
 */
public class ExtraChartStyle extends ChartStyle {
    public int accentColor = Color.WHITE;
}
