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
}
