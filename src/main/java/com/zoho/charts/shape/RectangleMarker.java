/*
 * Draws a marker as a rectangle rotated about the marker's center point, filled and/or stroked
 * according to the marker's style.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.xaxis.MarkerDrawer;

public class RectangleMarker implements MarkerDrawer  {

    @Override
    public void drawMarker(MarkerShape markerShape, Canvas canvas, Paint paint) {
        canvas.save();
        canvas.rotate(markerShape.getRotation(), markerShape.getCenterX(), markerShape.getCenterY());
        Paint.Style style = markerShape.getStyle();
        if (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.FILL) {
            paint.setStyle(Paint.Style.FILL);
            // The center serves as the bottom-left corner. For example, center (10,50) with size
            // 20 by 8 gives left 10, top 42, right 30 and bottom 50.
            canvas.drawRect(markerShape.getCenterX(), markerShape.getCenterY() - markerShape.getSize().height, markerShape.getCenterX() + markerShape.getSize().width, markerShape.getCenterY(), paint);
        }
        if (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is not set here, so the stroke uses whatever width the paint
            // already holds.
            paint.setColor(markerShape.getStrokeColor());
            paint.setAlpha(markerShape.getStrokeAlpha());
            canvas.drawRect(markerShape.getCenterX(), markerShape.getCenterY() - markerShape.getSize().height, markerShape.getCenterX() + markerShape.getSize().width, markerShape.getCenterY(), paint);
        }
        canvas.restore();
    }
}
