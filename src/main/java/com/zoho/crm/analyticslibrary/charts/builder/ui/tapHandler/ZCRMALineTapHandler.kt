/*
 * Handles taps on a line chart. A tap counts only when a segment point of the tapped path lies
 * inside a square tolerance box around the touch. The touch pixel is then converted to data
 * values, the nearest entry of the tapped data set is found, and all chart entries at that entry's
 * position are gathered. If that set differs from the current selection, the chart's highlight
 * shapes are rebuilt, other series are dimmed and the entries are selected. A miss, a null input
 * or any exception closes the bottom sheet instead, and exceptions are also logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import chart.gesture.GestureRecognizer

import chart.render.Utils

import android.content.Context
import android.view.MotionEvent

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.charts.shape.StyledShape
import com.zoho.crm.analyticslibrary.charts.builder.data.second
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMALineTapHandler(private val mContext: Context) : ChartTapHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            if (chart == null || shape == null || me == null) {
                closeBottomSheet(mContext)
                return
            }
            val lineShapes =
                (chart.plotObjects?.get(PlotType.LINE) as? ShapeContainerV)?.shapeCollection
            // These casts are unchecked, so a shape that is not a StyledShape or PathShape2
            // throws, and the catch below closes the sheet.
            val dataSet = (shape as StyledShape).data as DataSet
            val lineShape = shape as PathShape2
            // The box reaches 2 * touchRadius (16dp) each way; at a density of 2, a tap at x 100
            // accepts segment points with x from 68 to 132.
            val touchRadius: Float = Utils.convertDpToPixel(8f)
            // Tolerance box around the tap point
            val first: Float = me.x - 2 * touchRadius
            val second: Float = me.x + 2 * touchRadius
            val third: Float = me.y - 2 * touchRadius
            val fourth: Float = me.y + 2 * touchRadius
            lineShape.segments.forEach {
                if (first <= it.x && it.x <= second) {
                    if (third <= it.y && it.y <= fourth) {
                        val axisIndex = dataSet.dataSetIndex
                        // On horizontal charts the axes swap: the x value comes from the touch y
                        // and the y value from the touch x, through the data set's own y axis.
                        val values = doubleArrayOf(
                            if (chart.isHorizontal) chart.getXTransformer().getValueForPixel(me.y) else chart.getXTransformer().getValueForPixel(me.x),
                            if (chart.isHorizontal) chart.getYTransformerForAxis(axisIndex)
                                .getValueForPixel(me.x) else chart.getYTransformerForAxis(axisIndex)
                                .getValueForPixel(me.y)
                        )
                        val entry = dataSet.getEntryForXValue(values.first(), values.second())
                        val list = chart.getEntriesInRange(entry.x, entry.y)
                        // Prefers visible entries whose objectData starts with 1; when none
                        // qualify, every entry in range is used instead.
                        val entriesToSelect = list.filter { it.visible && it.objectData
                            .isNotEmpty() && it.objectData
                            .first() == 1 } as ArrayList<DataEntry2>
                        if (entriesToSelect.isEmpty()) {
                            entriesToSelect.addAll(list)
                        }
                        // The highlight is rebuilt only when the selection changes, but the chart
                        // is redrawn in either case.
                        if (chart.lastSelectedEntries == null || chart.lastSelectedEntries != entriesToSelect) {
                            chart.highlightShapes.clear()
                            chart.highlightShapes.add(getHighLightedShapes(entriesToSelect,chart))
                            lineShapes?.let { highlightSelectedLineShapes(it, entriesToSelect) }
                            chart.selectEntries(entriesToSelect)
                        }
                        chart.invalidate()
                        // Stops at the first segment point inside the box, so the sheet is closed
                        // below only when no point matched.
                        return
                    }
                }
            }
            closeBottomSheet(mContext)
        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
