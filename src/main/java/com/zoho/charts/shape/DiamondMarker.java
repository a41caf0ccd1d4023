/*
 * Draws a marker as a four-point path anchored at the marker's center, rotated about that center,
 * and filled and/or stroked according to the marker's style.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.xaxis.MarkerDrawer;
import chart.render.Size2;

public class DiamondMarker implements MarkerDrawer {

    // Reusable objects.
    private static final Path path = new Path();

    @Override
    public void drawMarker(MarkerShape marker, Canvas canvas, Paint paint) {
        path.reset();

        Size2 size = marker.getSize();
        // The path runs from the center to a point 10% of the width to the right at half height
        // up, then to the far right tip, then back down. For example, width 40 and height 20 at
        // (0,0) give the points (0,0), (4,-10), (40,0), (4,10).
        float width = 0.1f * size.width;
        float xValue = marker.getCenterX();
        float yValue = marker.getCenterY();

        path.moveTo(xValue,yValue);
        path.lineTo(xValue+width,yValue-size.height/2);
        path.lineTo(xValue+size.width,yValue);
        path.lineTo(xValue+width,yValue+size.height/2);
        path.close();
        Paint.Style style = marker.getStyle();
        canvas.save();
        canvas.rotate(marker.getRotation(), xValue, yValue);
        if (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.FILL) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        if (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(marker.getStrokeWidth());
            paint.setColor(marker.getStrokeColor());
            paint.setAlpha(marker.getStrokeAlpha());
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
