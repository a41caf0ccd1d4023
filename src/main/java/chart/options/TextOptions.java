package chart.options;

import android.graphics.Color;

public class TextOptions extends BaseOptions {

    public enum TextAlign {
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
    public TextAlign align;
    public int offsetY;
    public int maxWidth;

    public TextOptions() {
        color = Color.WHITE;
        offsetX = 0;
        // Padding is uneven by default: left 8, top and right 24.
        paddingLeft = 8;
        paddingTop = 24;
        paddingRight = 24;
        lineSpacing = 0.2f;
        lineHeight = 0.7f;
        // 255 is the largest 8-bit alpha value.
        alpha = 255;
        align = TextAlign.JUSTIFY;
        offsetY = 0;
        maxWidth = 180;

    }
}
