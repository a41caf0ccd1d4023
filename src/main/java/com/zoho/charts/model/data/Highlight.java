package com.zoho.charts.model.data;

import app.chart.axis.ColorScale;

public class Highlight {

    public boolean enabled = true;
    public Object value = null;

    public int[] indices;

    public String label;

    /** As a legend item: its colours, icon and what it stands for (a data set or entry). */
    public int[] colors;
    public Object data;
    public android.graphics.drawable.Drawable icon;
    public Object target;
    public boolean selected = false;
    public boolean visible = true;

    public ColorScale.ScaleType scaleType;

    /**
     * Highlights a single index under the given label.
     */
    public Highlight(String label, int value) {
        this.enabled = true;
        this.label = label;

        indices = new int[1];
        indices[0] = value;
    }

    /**
     * Starts with no indices rather than a null array.
     */
    public Highlight() {
        indices = new int[0];
    }

}
