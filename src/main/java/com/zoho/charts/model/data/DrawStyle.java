package com.zoho.charts.model.data;

import android.graphics.Color;
import android.graphics.PathEffect;

/** A reference line's style: where (lineWidth holds its value on the axis), colour, thickness, dash. */
public class DrawStyle {
    public boolean visible = true;
    public double lineWidth = 0;
    public int color = Color.GRAY;
    public float size = 1;
    public PathEffect pathEffect;
}
