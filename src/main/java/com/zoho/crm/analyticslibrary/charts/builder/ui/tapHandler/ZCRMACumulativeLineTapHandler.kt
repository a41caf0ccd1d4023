/*
 * Handles taps on a line chart, using only the first LINE data set. A tap counts as a hit when any
 * point of the line's path lies within a square around the touch. On a hit, the touch is converted
 * to data values, the closest entry is found, and all highlightable entries at that x are selected
 * with new highlight shapes. A miss closes the tooltip by broadcast. An empty LINE data set
 * returns without closing it.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import chart.gesture.GestureRecognizer as TouchRecognizer

import chart.render.Utils

import android.content.Context
import android.view.MotionEvent

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import chart.view.PlotChartView

class ZCRMACumulativeLineTapHandler(private val mContext: Context) : ChartTapHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: TouchRecognizer?) {
        try {
            if (chart == null || me == null) {
                closeBottomSheet(mContext)
            return
        }
        val dataSet = chart.data.getDataSetByType(PlotChartView.PlotType.LINE)
        if(dataSet.isEmpty()){
            return
        }
        val set = dataSet.first()
        val linePathShape = chart.getShapeForDataSet(set) as? PathShape2?
        val radius = Utils.dpToPx(8f)
        // The window reaches twice the radius on each side; for example, if 8dp converts to 16px,
        // a tap at x=100 accepts path points from 68 to 132.
        val xArea = (me.x - (radius * 2)) to (me.x + (radius * 2))
        val yArea = (me.y - (radius * 2)) to (me.y + (radius * 2))

        // Holds the touch as data values: x from the chart's x transformer, and y from the
        // transformer of this set's axis.
        val allTransformers = doubleArrayOf(
                chart.xTransformer.pixelToValue(me.x),
                chart.getYTransformerForAxis(set.dataSetIndex).pixelToValue(me.y)
        )
        var isValid = false
        linePathShape?.segments?.forEach { item ->
            if (item.x in xArea.first..xArea.second && item.y in yArea.first..yArea.second) {
                isValid = true
                // return@forEach only ends the current lambda call, so the loop keeps scanning,
                // but isValid stays true.
                return@forEach
            }
        }
        if (isValid) {
            val selectedEntry = set.getClosestEntry(allTransformers.first(), allTransformers.second())
            val entries = mutableListOf<DataEntry2>()
            // A set that is not highlightable leaves the list empty, so an empty selection is
            // applied.
            if(set.isHighlightable) {
                entries.addAll(set.getEntriesForXValue(selectedEntry.x))
            }
            // Highlight shapes are rebuilt only when the selection differs from the last one,
            // while the redraw below runs in either case.
            if(chart.lastSelectedEntries == null || chart.lastSelectedEntries != entries) {
                chart.highlightShapes.clear()
                chart.highlightShapes.add(getHighLightedShapes(entries, chart))
                chart.selectEntries(entries)
            }
            chart.invalidate()
        } else {
            closeBottomSheet(mContext)
        }
        }catch (e:Exception){
            // Any exception closes the tooltip and is logged rather than thrown.
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }

}
