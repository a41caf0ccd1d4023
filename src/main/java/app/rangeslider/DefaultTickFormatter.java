/*
 * Draws a marker as a rounded bar that fills the marker's size around its centre. The corner
 * radius is half the shorter side, so the ends are semicircles.
 */
package app.rangeslider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.chart.xaxis.MarkerDrawer;
import com.zoho.charts.shape.MarkerShape;

/** Draws the slider's track: a bar with round ends filling the marker's box. */
public class DefaultTickFormatter implements MarkerDrawer {

    /**
     * One rect is reused for every draw call, so calls share this state.
     */
    private final RectF rect = new RectF();

    @Override
    public void drawMarker(MarkerShape marker, Canvas canvas, Paint paint) {
        float w = marker.getSize().width, h = marker.getSize().height;
        rect.set(marker.getCenterX() - w / 2f, marker.getCenterY() - h / 2f, marker.getCenterX() + w / 2f, marker.getCenterY() + h / 2f);
        // A 40x8 marker gets radius 4, which makes a pill shape.
        float radius = Math.min(w, h) / 2f;
        // A null marker style falls back to FILL, and the caller's paint is restyled in place.
        paint.setStyle(marker.getStyle() == null ? Paint.Style.FILL : marker.getStyle());
        paint.setColor(marker.getColor());
        paint.setAlpha(marker.getAlpha());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
