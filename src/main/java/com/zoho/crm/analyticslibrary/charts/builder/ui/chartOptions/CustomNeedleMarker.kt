/*
 * Draws a gauge needle as an arrow-shaped path built around the marker centre and pointing along
 * the x axis. The canvas is then rotated about that centre by the marker's rotation, and the path
 * is filled, stroked or both according to the marker's style. The path lives in the companion
 * object, so every instance shares it and it is reset on each call.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import app.chart.xaxis.MarkerDrawer
import chart.render.Size2
import com.zoho.charts.shape.MarkerShape

class CustomNeedleMarker : MarkerDrawer {

    companion object {
        private val needlePath = Path()
    }

    override fun drawMarker(markerShape: MarkerShape, canvas: Canvas, paint: Paint) {
        needlePath.reset()

        val size: Size2 = markerShape.size
        val arrowIndent = size.width * 0.1f

        val cx = markerShape.centerX
        val cy = markerShape.centerY

        // Arrow-shaped needle starting at the marker centre and pointing along the x axis
        needlePath.moveTo(cx, cy)
        needlePath.lineTo(cx + arrowIndent, cy - size.height / 4)
        // The tip reaches width plus height past the centre and the shoulders sit a tenth of the
        // width in; for width 20 and height 8, the tip is at cx+28 and the shoulders at cx+2,
        // cy±2.
        needlePath.lineTo(cx + size.width + size.height, cy)
        needlePath.lineTo(cx + arrowIndent, cy + size.height / 4)
        needlePath.close()

        canvas.save()
        // Rotating about the centre turns the x-axis arrow to the marker's angle, and restore
        // below undoes it.
        canvas.rotate(markerShape.rotation, cx, cy)

        val style = markerShape.style
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.style = Paint.Style.FILL
            canvas.drawPath(needlePath, paint)
        }

        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            // For FILL_AND_STROKE the outline is drawn over the fill, and these paint changes stay
            // on the caller's paint afterwards.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = markerShape.strokeWidth
            paint.color = markerShape.strokeColor
            paint.alpha=markerShape.strokeAlpha
            canvas.drawPath(needlePath, paint)
        }
        canvas.restore()
    }
}
