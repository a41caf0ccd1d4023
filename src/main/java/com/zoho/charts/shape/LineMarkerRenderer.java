/*
 * Draws a LINE marker as a horizontal stroke centred on the marker, as long as the marker's width,
 * optionally dashed and rotated about its centre. MarkerShape.draw calls it after resetting the
 * paint and applying the shape's style.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Dedicated renderer for line-type markers (MarkerShape.MarkerType.LINE).
 */
public abstract class LineMarkerRenderer {

    /**
     * One Path reused across calls; it is reset before each use so earlier lines don't accumulate
     * in it.
     */
    private static final Path sharedPath = new Path();

    public static void drawLine(MarkerShape marker, Canvas canvas, Paint paint) {
        final float cx = marker.getCenterX();
        final float cy = marker.getCenterY();
        // Only the width matters; height is ignored. Example: width 20 at centerX 100 gives a line
        // from 90 to 110.
        final float hw = marker.getSize().width / 2; // half width
        final float left = cx - hw;
        final float right = cx + hw;

        paint.setStyle(Paint.Style.STROKE);

        boolean didRotate = false;
        // The canvas is saved only when rotating, and restored only in that case, so the canvas
        // transform is left as it was found.
        if (marker.getRotation() != 0) {
            didRotate = true;
            canvas.save();
            canvas.rotate(marker.getRotation(), cx, cy);
        }

        if (marker.getDashIntervals() != null && marker.getDashIntervals().length > 0) {
            // Use dash path effect; need to draw a Path
            paint.setPathEffect(new DashPathEffect(marker.getDashIntervals(), marker.getDashPhase()));
            Path path = sharedPath;
            path.reset();
            path.moveTo(left, cy);
            path.lineTo(right, cy);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawLine(left, cy, right, cy, paint);
        }

        if (didRotate) {
            canvas.restore();
        }
    }
}
