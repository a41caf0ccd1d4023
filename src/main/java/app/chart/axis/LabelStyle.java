/*
 * Holds mutable text settings for chart labels, namely visibility, typeface, color, text size and
 * padding, and subclasses extend them.
 */
package app.chart.axis;

import chart.render.Utils;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class LabelStyle {
    protected boolean visible = true;
    protected Typeface typeface = null;
    /**
     * Holds the result of Utils.convertDpToPixel rather than the raw size; setTextSize stores its
     * value the same way.
     */
    protected float textSize = Utils.convertDpToPixel(10f);
    protected int color = Color.BLACK;
    /**
     * Final, so one padding object lasts for the style's lifetime and is changed through its
     * fields or setBounds.
     */
    protected final Padding padding = new Padding();

    public Padding getPadding() {
        return padding;
    }

    public int getColor() {
        return color;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Clamps the requested size to 6..24 before conversion, e.g. 30 is stored as converted 24 and
     * 2 as converted 6.
     */
    public void setTextSize(float textSize) {
        if (textSize > 24f) {
            textSize = 24f;
        }
        if (textSize < 6f) {
            textSize = 6f;
        }
        this.textSize = Utils.convertDpToPixel(textSize);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing style; all four sides
     * start at 0.
     */
    public class Padding {
        public float left = 0;
        public float top = 0;
        public float right = 0;
        public float bottom = 0;

        public void setBounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
