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
    public String valueKey;
    public float thicknessRatio = 0.3f;
    public float radiusFactor = 1f;
    public float innerFactor = 0f;
    public double maxValue = 0;
    public float rotationOffset = 0;
    public float fullSweep = 360;
}
