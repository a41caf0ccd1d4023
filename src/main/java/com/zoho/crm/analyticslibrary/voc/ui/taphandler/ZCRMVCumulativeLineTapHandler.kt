/*
 * Handles taps near a line series. It looks for the first LINE data set and checks whether any
 * vertex of its path lies in a square window around the touch. On a hit it selects every entry at
 * the x of the closest entry and replaces the highlight shapes. When no new selection is made, it
 * broadcasts the close of the tooltip sheet; this covers a null chart or event, a tap away from
 * the line, a repeated selection and an exception.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer

import android.content.Context
import android.view.MotionEvent

import chart.render.Utils
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.LineShape
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.getHighLightedShapes
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMVCumulativeLineTapHandler(private val mContext: Context) : TapHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        var valueSelected = false
        try {
            if (chart != null && me != null) {
                val dataSet =
                    chart.data.getDataSetByType(PlotType.LINE).takeIf { it.isNotEmpty() }?.first()
                        ?: return
                val pathShape = chart.getShapeForDataSet(dataSet) as? PathShape2
                // The window is ±2×8dp around the touch. Example: at 2 px/dp, 8dp is 16px, so a
                // tap at x=100 accepts vertices with x from 68 to 132.
                val selectionRadius = Utils.convertDpToPixel(8f)
                val selectionRadius2 = selectionRadius * 2
                val lineXMin = me.x - selectionRadius2
                val lineXMax = me.x + selectionRadius2
                val lineYMin = me.y - selectionRadius2
                val lineYMax = me.y + selectionRadius2
                // The touch is turned into data values so the closest entry is found by value, not
                // by the matched vertex.
                val values = doubleArrayOf(
                    chart.xTransformer.getValueForPixel(me.x),
                    chart.getYTransformerForAxis(dataSet.dataSetIndex).getValueForPixel(me.y)
                )
                if (pathShape != null) {
                    for (segment in pathShape.segments) {
                        val segmentX = segment.x
                        val segmentY = segment.y

                        if (segmentX in lineXMin..lineXMax && segmentY in lineYMin..lineYMax) {
                            // Only the first vertex in the window counts, because of the break
                            // below.
                            val entry = dataSet.getClosestEntry(values.first(), values[1])
                            val selectedEntries = arrayListOf<Entry>()
                            // With highlighting disabled the list stays empty, and an empty
                            // selection can still be applied.
                            if (dataSet.isHighlightEnabled) {
                                selectedEntries.addAll(dataSet.getEntriesForXValue(entry.x).filterIsInstance<Entry>())
                            }
                            // The comparison uses equals, so tapping the same x again leaves
                            // valueSelected false and closes the sheet.
                            if (chart.lastSelectedEntries == null || chart.lastSelectedEntries != selectedEntries) {
                                chart.highlightShapes.clear()
                                chart.highlightShapes.add(getHighLightedShapes(selectedEntries, chart))
                                chart.selectEntries(selectedEntries)
                                valueSelected = true
                            }
                            chart.invalidate()
                            break
                        }
                    }
                }
                if (!valueSelected) {
                    closeBottomSheet(mContext)
                }
            } else {
                closeBottomSheet(mContext)
            }
        } catch (ex: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(ex)
        }
    }
}
