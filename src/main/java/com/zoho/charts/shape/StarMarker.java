/*
 * Draws a six-pointed star marker around the marker's center, with an optional dash effect,
 * filling and/or stroking it according to the marker's style.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

public abstract class StarMarker {

    // Reusable objects.
    private static final Path path = new Path();

    public static void drawStar(MarkerShape marker, Canvas canvas, Paint paint) {
        path.reset();
        // Twelve vertices spaced 30 degrees apart.
        float angle = (float) (2 * Math.PI / 12);
        float r = marker.getSize().width / 2;
        float x1 = (float) (marker.getCenterX() + r * Math.cos(1 * angle));
        float y1 = (float) (marker.getCenterY() + r * Math.sin(1 * angle));
        path.moveTo(x1, y1);
        path.lineTo(x1, y1);
        for (int j = 2; j <= 12; j++) {
            // (j % 2 + 1) * r / 2 alternates the radius: odd j gives r for an outer point, even j
            // gives r / 2 for an inner point. With width 20, points sit at radius 10 and 5.
            float x = (float) (marker.getCenterX() + ((j % 2 + 1) * r / 2) * Math.cos(j * angle));
            float y = (float) (marker.getCenterY() + ((j % 2 + 1) * r / 2) * Math.sin(j * angle));
            path.lineTo(x, y);
        }
        path.close();
        Paint.Style style = marker.getStyle();
        // The dash effect is applied only for a non-empty interval array and remains on the paint
        // after the call.
        if (marker.getDashIntervals() != null && marker.getDashIntervals().length > 0) {
            DashPathEffect pathEffect = new DashPathEffect(marker.getDashIntervals(), marker.getDashPhase());
            paint.setPathEffect(pathEffect);
        }
        if (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.FILL) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        if (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.STROKE) {
            float markerWidth = marker.getSize().width;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(marker.getStrokeWidth());
            paint.setColor(marker.getStrokeColor());
            paint.setAlpha(marker.getStrokeAlpha());
            canvas.drawPath(path, paint);
        }
    }

}
