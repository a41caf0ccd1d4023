/*
 * Handles taps on a bubble chart. A tap on an ArcShape is hit-tested against the bubble's box. A
 * hit collects the selected entries at the bubble's data x and y, fades every BUBBLE_PIE shape,
 * re-highlights the matching ones, selects the entries and redraws. A miss, a null argument, a
 * non-arc shape or an exception sends the tooltip-close broadcast, and exceptions are also logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import chart.gesture.GestureRecognizer as TouchRecognizer

import android.content.Context
import android.view.MotionEvent

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.LineShapeHolder
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import chart.view.PlotChartView

class ZCRMABubbleTapHandler(private val mContext: Context) : ChartTapHandler {

    /**
     * Only an ArcShape whose data is a DataEntry2 gets this far. Entries returned for its x and y
     * are kept only if they are flagged selected.
     */
    private fun PlotChartView.selectEntry(selectedShape: ArcShape) {
        val selectedEntry = selectedShape.data as? DataEntry2 ?: return
        val x = selectedEntry.x
        val y = selectedEntry.y
        val selectedEntries = ArrayList<DataEntry2>()
        getEntriesInRange(x, y).forEach { item ->
            if (item.selected) {
                selectedEntries.add(item)
            }
        }
        // If the chart has no BUBBLE_PIE shape holder, no fading or highlighting happens, but the
        // entries are still selected and the chart is redrawn.
        val selectedShapes =
                (plotObjects?.get(PlotChartView.PlotType.BUBBLE_PIE) as? LineShapeHolder)?.shapeSet

        if (selectedShapes != null) {
            // Fading has to run first, because the highlight step only raises alpha on the
            // matching shapes.
            fadeAllShapes(selectedShapes)
            highlightBubbleSelectedShapes(selectedShapes, selectedEntries)
        }

        selectEntries(selectedEntries)
        invalidate()
    }

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: TouchRecognizer?) {
        try {
        if (shape == null || chart == null || me == null) {
                closeBottomSheet(mContext)
            return
        }
        val selectedShape = shape as? ArcShape
        // The radius falls back to 0 when the shape is not an arc; it is only read inside the arc
        // branch.
        val radius = selectedShape?.radius ?: 0f

        if(selectedShape!=null) {

            val x = me.x
            val y = me.y

            var left = (selectedShape.center.x - radius)
            var right = (selectedShape.center.x + radius)
            var top = (selectedShape.center.y - radius)
            var bottom = (selectedShape.center.y + radius)

            val subShapes = selectedShape.subShapes
            // A bubble with sub-shapes is hit-tested against its first sub-shape's bound instead
            // of the circle's box. Each side falls back to the circle's edge when the bound is
            // null.
            if (!subShapes.isNullOrEmpty()) {
                left = (subShapes.first().bound?.left ?: left)
                right = (subShapes.first().bound?.right ?: right)
                top = (subShapes.first().bound?.top ?: top)
                bottom = (subShapes.first().bound?.bottom ?: bottom)
            }


            // Taps inside the bounds, or offset from them by one radius, select the bubble
            if (left <= x && x <= right && top <= y && y <= bottom) {
                chart.selectEntry(selectedShape)
            } else if (left <= x && x <= right && top <= y - radius && y - radius <= bottom) {
                chart.selectEntry(selectedShape)
            } else if (left <= x - radius && x - radius <= right && top <= y && y <= bottom) {
                chart.selectEntry(selectedShape)
            } else if (left <= x - radius && x - radius <= right && top <= y - radius && y - radius <= bottom) {
                chart.selectEntry(selectedShape)
            } else if (left <= x && x <= right && top <= y + radius && y + radius <= bottom) {
                chart.selectEntry(selectedShape)
            } else if (left <= x + radius && x + radius <= right && top <= y && y <= bottom) {
                chart.selectEntry(selectedShape)
            } else if (left <= x + radius && x + radius <= right && top <= y + radius && y + radius <= bottom) {
                chart.selectEntry(selectedShape)
            } else {
                // A tap on an arc that passes none of the offset checks closes the tooltip instead
                // of selecting.
                closeBottomSheet(mContext)
            }
        }
        else{
            closeBottomSheet(mContext)
        }
        }
        catch (e:Exception){
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
