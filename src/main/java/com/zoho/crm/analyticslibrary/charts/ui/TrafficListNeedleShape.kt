/*
 * Draws a needle marker for a chart. drawNeedle builds a closed four-point path from the marker
 * centre through two base points to a tip at centre plus the marker width. It rotates the canvas
 * about the centre by the shape's rotation, then paints the path and a round hub. The single Path
 * field is reset and reused on every call. Subclasses override radiusFactor to resize hub and
 * base, and can call drawNeedle with their own paint.
 */
package com.zoho.crm.analyticslibrary.charts.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import app.chart.xaxis.MarkerDrawer
import chart.render.Size2
import com.zoho.charts.shape.MarkerShape

open class TrafficListNeedleShape : MarkerDrawer {
    private val path = Path()
    protected open var radiusFactor = 2F
    override fun drawMarker(shape: MarkerShape, canvas: Canvas, paint: Paint) {
        drawNeedle(shape, canvas, paint)
    }

    protected fun drawNeedle(shape: MarkerShape, canvas: Canvas, paint: Paint) {
        path.reset()
        val markerSize: Size2 = shape.size
        // With height 20 and the default factor 2, radius is 10, so the base points sit 2 right of
        // centre, 10 above and 10 below it.
        val radius = markerSize.height / radiusFactor
        val centerX = shape.centerX
        val centerY = shape.centerY
        path.moveTo(centerX, centerY)
        path.lineTo(centerX + radius / 5F, centerY - radius)
        path.lineTo(centerX + markerSize.width, centerY)
        path.lineTo(centerX + radius / 5F, centerY + radius)
        path.close()
        // Saving before the rotate and restoring afterwards keeps the rotation from carrying over
        // to anything drawn later on the same canvas.
        canvas.save()
        canvas.rotate(shape.rotation, centerX, centerY)
        val space = (shape.size.height / radiusFactor)
        canvas.drawPath(path, paint)
        canvas.drawCircle(shape.centerX, shape.centerY, space, paint)
        canvas.restore()
    }
}
