/*
 * Draws a dial-style needle marker. It paints the inherited needle path with needlePaint, then
 * draws two concentric circles over the pivot: an outer one in the space color and an inner one at
 * 90% of that radius in the circle color. This leaves a ring of the space color around the hub. A
 * radiusFactor of 1.75 instead of the parent's 2 gives a larger hub.
 */
package com.zoho.crm.analyticslibrary.charts.ui

import android.graphics.Canvas
import android.graphics.Paint
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx

class DialNeedleShape(
    val needleSpaceColor: Int,
    val circleColor: Int,
    val needleColor: Int
) : TrafficListNeedleShape() {
    override var radiusFactor: Float = 1.75F
    private val spacePaint = Paint().apply {
        color = needleSpaceColor
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = dpToPx(8F)
    }

    private val circlePaint = Paint().apply {
        color = circleColor
        style = Paint.Style.FILL_AND_STROKE
    }

    private val needlePaint = Paint().apply {
        color = needleColor
        style = Paint.Style.FILL_AND_STROKE
    }

    override fun drawMarker(shape: MarkerShape, canvas: Canvas, paint: Paint) {
        drawNeedle(shape, canvas, needlePaint)
        // For a marker 35 high, space is 35 / 1.75 = 20 and the inner disc gets 18. The 8dp stroke
        // on spacePaint widens the outer ring by 4dp beyond that.
        val space = (shape.size.height / radiusFactor)
        canvas.drawCircle(shape.centerX, shape.centerY, space, spacePaint)
        canvas.drawCircle(shape.centerX, shape.centerY, space * 0.9F, circlePaint)

    }
}
