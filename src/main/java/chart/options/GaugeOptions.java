package chart.options;

import android.graphics.Color;

public class GaugeOptions extends SizedOptions {
    public int startAngle;
    public float needleWidth;
    public int totalAngle;
    public int needleColor;

    public GaugeOptions() {
        startAngle = 0;
        needleWidth = 0.0f;
        // Defaults are startAngle 0 and totalAngle 360, a full turn.
        totalAngle = 360;
        needleColor = Color.WHITE;
    }

    public int valueIndex = 2;
    public int valueKey = 2;
    public float thicknessRatio = 0.3f;
    /** Value indices: the bubble size value and the slice value of an entry. */
    public int radiusFactor = 2;
    public int innerFactor = 3;
    public double maxValue = 0;
    public float rotationOffset = 0;
    public float fullSweep = 360;
    /** 0 draws each bubble pie as a ring (thicknessRatio), 1 as a full pie. */
    public int gaugeStyle = 0;
    /** Bubble pie labels by ChartView.LabelMode ordinal (0 NONE: only labels that fit); -1 follows the chart's mode. */
    public int labelMode = -1;
}
