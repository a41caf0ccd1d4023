/*
 * Holds the fill color, alpha, stroke settings, paint style and anti-aliasing shared by styled
 * chart shapes, and pushes them onto a Paint in draw for subclasses to build on. Setting a color
 * also sets the matching alpha from that color. The copy helpers carry the color, stroke, style
 * and anti-alias values to another instance.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import gradient.Gradient;

public abstract class StyledShape extends AbstractShape {
    protected Gradient gradient;
    @ColorInt
    protected int color = Color.GREEN;
    protected  float strokeWidth = 1;
    @ColorInt
    protected int strokeColor = Color.BLACK;
    protected int strokeAlpha = 255;
    protected Style style = Paint.Style.FILL;
    protected int alpha = 255;
    protected boolean isAntiAlias = true;

    public StyledShape() {
    }

    @Override
    public ChartShape copy() {
        // The class is abstract, so the copy is an anonymous subclass whose bound is an empty
        // rectangle.
        StyledShape shape = new StyledShape() {
            @Override
            public RectF getBound() {
                return new RectF();
            }
        };
        super.copy(shape);
        // Colors are set before alphas because setColor and setStrokeColor overwrite the alpha
        // from the color; the setAlpha and setStrokeAlpha calls that follow restore this shape's
        // own values.
        shape.setColor(getColor());
        shape.setStyle(getStyle());
        shape.setAlpha(getAlpha());
        shape.setStrokeWidth(getStrokeWidth());
        shape.setStrokeColor(getStrokeColor());
        shape.setStrokeAlpha(getStrokeAlpha());
        shape.setAntiAlias(isAntiAlias());
        return shape;
    }

    /**
     * Lets a subclass copy these values into an instance of its own type before adding its own
     * fields.
     */
    protected void copy(StyledShape shape){
        super.copy(shape);
        shape.setColor(getColor());
        shape.setStyle(getStyle());
        shape.setAlpha(getAlpha());
        shape.setStrokeWidth(getStrokeWidth());
        shape.setStrokeColor(getStrokeColor());
        shape.setStrokeAlpha(getStrokeAlpha());
        shape.setAntiAlias(isAntiAlias());
    }

    /*
     * This method only specifying common value of the shape.
     * */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setAntiAlias(isAntiAlias);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // This must come after setColor, because Paint.setColor also replaces the alpha; doing it
        // here keeps the shape's own alpha.
        paint.setAlpha(alpha);
        paint.setStyle(style);
    }

    public void setGradient(Gradient gradient) {
    }

    public Gradient getGradient() {
        return null;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public void setColor(int col) {
        color = col;
        // The alpha byte of the color becomes the fill alpha; for example, 0x80FF0000 gives 128.
        // Call setAlpha afterwards to override it.
        setAlpha(Color.alpha(col));
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setStrokeAlpha(Color.alpha(strokeColor));
    }

    public void setAntiAlias(boolean isAntiAlias) {
        this.isAntiAlias = isAntiAlias;
    }

    public int getColor() {
        return color;
    }

    public Style getStyle() {
        return style;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isAntiAlias() {
        return isAntiAlias;
    }
}
