/*
 * Draws a rectangle shape's fill shrunk by per-side pixel insets, then its sub-shapes. Both
 * EdgeInsets.render and Dimensions.render share drawInset.
 */
package chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import chart.renderer.ShapeRenderer;
import com.zoho.charts.shape.RectShape2;

/**
 * Insets in pixels (left, top, right, bottom). As a renderer it draws a bar shrunk by them, which
 * leaves the gap a level marker sits in.
 */
public class EdgeInsets implements ShapeRenderer {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void render(RectShape2 shape, Canvas canvas, Paint paint) {
        drawInset(shape, canvas, paint, left, top, right, bottom);
    }

    static void drawInset(RectShape2 shape, Canvas canvas, Paint paint, float l, float t, float r, float b) {
        // A disabled shape is skipped entirely, its sub-shapes included.
        if (!shape.isEnabled()) {
            return;
        }
        float x0 = shape.getOriginX() + l, y0 = shape.getOriginY() + t;
        float x1 = shape.getOriginX() + shape.getWidth() - r, y1 = shape.getOriginY() + shape.getHeight() - b;
        // The caller's paint is reset, so any style it held before the call is lost.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shape.getColor());
        // The alpha has to follow setColor, because setColor also overwrites the alpha with the
        // colour's own.
        paint.setAlpha(shape.getAlpha());
        // Insets wider than the bar draw no fill. For example, a 40 px bar with left and right
        // insets of 25 gives x1 < x0.
        if (x1 > x0 && y1 > y0) {
            canvas.drawRect(x0, y0, x1, y1, paint);
        }
        // Sub-shapes are still drawn even when the fill collapsed.
        if (shape.getSubShapes() != null) {
            for (Object sub : shape.getSubShapes()) {
                ((com.zoho.charts.shape.ChartShape) sub).draw(canvas, paint);
            }
        }
    }
}
