/*
 * Handles taps on bubble charts. execute checks the gesture and shape, tests whether the touch
 * falls near the tapped bubble, and then either selects it or calls revertChart. selectEntry
 * gathers the visible entries at the bubble's x and y, fades the other bubble shapes through
 * highlightBubbleSelectedShapes, and turns the selection on or off by comparing with the chart's
 * last selection. Any exception during handling also goes through revertChart and is logged.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer
import android.content.Context
import android.view.MotionEvent
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.LineShapeHolder
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMVBubbleTapHandler(private val mContext: Context) : ChartTapHandler {
    /**
     * Non-DataEntry2 data returns early, so no highlight, selection or redraw happens.
     */
    private fun selectEntry(chart: PlotChartView, selectedShape: ArcShape) {
        val entry = selectedShape.data as? DataEntry2 ?: return
        val xValue = entry.x
        val yValue = entry.y
        // Hidden entries are left out, so they are neither highlighted nor selected.
        val entries: List<DataEntry2> = chart.getEntriesInRange(xValue, yValue).filter { it.visible }
        val series = (chart.plotObjects?.get(PlotType.BUBBLE_PIE) as? LineShapeHolder)?.shapeSet

        series?.let { highlightBubbleSelectedShapes(it, entries) }



        // Compares lists by element equality, so tapping the same bubble again goes to revertChart
        // instead of selecting again.
        if (chart.lastSelectedEntries != entries) {
            chart.selectEntries(entries)
        } else {
            revertChart(chart, mContext)
        }
        chart.invalidate()

    }

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        try {
            if (shape == null || chart == null || me == null) {
                revertChart(chart, mContext)
                return
            }
            val bubble = shape as? ArcShape

            // A shape that is not an ArcShape gives a radius of 0, but the null check below
            // returns first.
            val radius = bubble?.getRadius() ?: 0f

            if (bubble == null) {
                revertChart(chart, mContext)
                return
            }
            val x = me.x
            val y = me.y
            var left = bubble.center.x - radius
            var right = bubble.center.x + radius
            var top = bubble.center.y - radius
            var bottom = bubble.center.y + radius

            // The first sub shape's bounds replace the circle's bounds when present
            if (!bubble.subShapes.isNullOrEmpty()) {
                val shapes = bubble.subShapes
                left = shapes!!.first().bound?.left ?: left
                right = shapes.first().bound?.right ?: right
                top = shapes.first().bound?.top ?: top
                bottom = shapes.first().bound?.bottom ?: bottom
            }




            // Accepts the tap if any of seven points falls inside the box: the touch point itself
            // or the point moved by one radius along x, y or both. For example, with center
            // (100,100) and radius 10 the box is 90..110; a tap at x=85, y=100 fails the first
            // test, but 85+10=95 is inside, so the bubble is selected.
            if ((left <= x && x <= right) && (top <= y && y <= bottom)
                || (left <= x && x <= right) && (top <= (y - radius) && ((y - radius) <= bottom))
                || (left <= (x - radius) && (x - radius) <= right) && (top <= y && y <= bottom)
                || (left <= (x - radius) && (x - radius) <= right) && (top <= (y - radius) && ((y - radius) <= bottom))
                || (left <= x && x <= right) && (top <= (y + radius) && ((y + radius) <= bottom))
                || (left <= (x + radius) && (x + radius) <= right) && (top <= y && y <= bottom)
                || (left <= (x + radius) && (x + radius) <= right) && (top <= (y + radius) && ((y + radius) <= bottom))
            ) {
                selectEntry(chart, bubble)
            } else {
                    revertChart(chart, mContext)
            }

        } catch (e: Exception) {
            // A failure anywhere in hit testing or selection also goes to revertChart before
            // logging, so selection handling does not stop half done.
            revertChart(chart, mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
