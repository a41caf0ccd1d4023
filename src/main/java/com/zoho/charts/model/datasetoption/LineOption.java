package com.zoho.charts.model.datasetoption;

import android.graphics.PathEffect;

/**
 * Defaults are linear mode, line width 2 and no path effect.
 */
public class LineOption extends ShapeOption {

    public PathEffect pathEffect = null;
    public LineMode mode = LineMode.LINEAR;

    public enum LineMode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER,
        MONOTONE
    }

    /**
     * {@code lineWidth} is to store the line width value.
     */
    public int lineWidth = 2;
}
