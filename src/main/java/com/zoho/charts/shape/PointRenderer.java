/*
 * Draws a marker as a circle of radius width / 2 (width 12 gives 6), filled, stroked or both, as
 * its paint style says.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public abstract class PointRenderer {

    public static void drawPoint(MarkerShape markerShape, Canvas canvas, Paint paint) {
        Paint.Style style = markerShape.getStyle();
        // The dash effect is set on the caller's paint and stays set after this returns.
        if (markerShape.getDashIntervals() != null && markerShape.getDashIntervals().length > 0) {
            paint.setPathEffect(new DashPathEffect(markerShape.getDashIntervals(), markerShape.getDashPhase()));
        }
        // The fill pass uses whatever color the paint already has; only the stroke pass takes
        // color and alpha from the marker.
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(markerShape.getCenterX(), markerShape.getCenterY(), markerShape.getSize().width/2f, paint);
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(markerShape.getStrokeWidth());
            paint.setColor(markerShape.getStrokeColor());
            paint.setAlpha(markerShape.getStrokeAlpha());
            canvas.drawCircle(markerShape.getCenterX(), markerShape.getCenterY(), markerShape.getSize().width/2f, paint);
        }
    }
}
