package chart.options;

import android.graphics.Color;

public class RingOptions extends AbstractOptions {
    public float thickness;
    public int color;
    public float offset;
    public float padding;
    public boolean shown;

    /**
     * A shown ring of thickness 1 in white by default, with no offset or padding.
     */
    public RingOptions() {
        thickness = 1.0f;
        color = Color.WHITE;
        offset = 0.0f;
        padding = 0.0f;
        shown = true;
    }

    public int valueIndex = -1;
    /** Share of its category slot a heat map cell spans (1 fills it). */
    public float cellRatio = 1;
    /** Largest width and height in pixels a heat map cell is drawn at; 0 leaves it to the slot. */
    public float cellWidth = 0;
    public float cellHeight = 0;
    public float ringWidth = 0;
    public float ringOffset = 0;
    public boolean showLabels = false;
}
