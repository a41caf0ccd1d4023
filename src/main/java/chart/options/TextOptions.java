/*
 * Text styling held in public int and float fields, with JUSTIFY alignment and white colour by
 * default, plus node and link sizing fields whose min and max widths start at 0.
 */
package chart.options;

import android.graphics.Color;

public class TextOptions extends BaseOptions {

    /**
     * Declares its own Alignment, distinct from the chart.render.Alignment that PieOptions uses.
     */
    public enum Alignment {
        LEFT,
        RIGHT,
        JUSTIFY,
        CENTER,
    }
    public int color;
    public int offsetX;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public float lineSpacing;
    public float lineHeight;
    public int alpha;
    public Alignment align;
    public int offsetY;
    public int maxWidth;

    public TextOptions() {
        color = Color.WHITE;
        offsetX = 0;
        paddingLeft = 8;
        paddingTop = 24;
        paddingRight = 24;
        lineSpacing = 0.2f;
        lineHeight = 0.7f;
        alpha = 255;
        align = Alignment.JUSTIFY;
        offsetY = 0;
        maxWidth = 180;

    }

    public int valueIndex = 1;
    public float nodeWidth = 20;
    public float nodePadding = 10;
    public float padding = 0;
    public float minNodeWidth = 0;
    public float maxNodeWidth = 0;
    public float minTotalWidth = 0;
    public float maxTotalWidth = 0;
    /**
     * Nodes start fully opaque at 255, while links start at 128.
     */
    public int nodeAlpha = 255;
    public int linkAlpha = 128;
    public float linkGap = 0;
}
