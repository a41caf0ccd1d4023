/*
 * Callback that paints one MarkerShape onto a Canvas with a given Paint.
 */
package app.chart.xaxis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.shape.MarkerShape;

public interface MarkerDrawer {
    void drawMarker(MarkerShape marker, Canvas canvas, Paint paint);
}
