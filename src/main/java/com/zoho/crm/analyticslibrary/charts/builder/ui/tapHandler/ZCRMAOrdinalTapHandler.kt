/*
 * Handles taps on ordinal bar charts. A tap within the horizontal extent of the tapped bar gathers
 * the visible entries that share the tapped entry's label from each data set that draws icons,
 * then highlights and selects them. The selection step changes only when the gathered list differs
 * from the last one, and the chart is redrawn either way. Other taps, null inputs and exceptions
 * close the bottom sheet, and exceptions are also logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import chart.gesture.GestureRecognizer

import android.content.Context
import android.view.MotionEvent

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMAOrdinalTapHandler(private val mContext: Context) : ChartTapHandler {
    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            if (shape == null || chart == null || me == null) {
                closeBottomSheet(mContext)
                return
            }

            val barShape = shape as? RectShape2
            if (barShape != null) {
                // Only x is tested: for a bar spanning x 40 to 60, a tap at x 50 is accepted at
                // any height.
                if (me.x >= barShape.bound.left && me.x <= barShape.bound.right) {
                    val dataSets =
                        chart.data
                            ?.dataSets
                    // If the bar carries no DataEntry2, the list stays empty and an empty
                    // selection is still applied.
                    val entry = (shape as? RectShape2)?.data as? DataEntry2
                    val list = arrayListOf<DataEntry2>()
                    // Collect the entries sharing the tapped label across visible data sets
                    entry?.let {
                        val label = entry.label
                        // Entries are added in data set order, and data sets that do not draw
                        // icons add nothing.
                        dataSets?.forEach { dataSet ->
                            if (dataSet.isDrawIcons) {
                                dataSet.getVisibleEntriesForLabel(label)?.forEach {
                                    list.add(it as DataEntry2)
                                }
                            }
                        }
                    }

                    val barShapes = (chart.plotObjects?.get(PlotType.BAR) as? BarShapeHolder)?.shapeSet
                    // The previous entries are passed only when a selection exists, so the
                    // highlight can reset them.
                    if (chart.lastSelectedEntries == null) {
                        barShapes?.let { highlightSelectedShapes(barShapes, list) }
                        chart.selectEntries(list)
                    } else if (chart.lastSelectedEntries != list) {
                        barShapes?.let { highlightSelectedShapes(barShapes, list, chart.lastSelectedEntries) }
                        chart.selectEntries(list)
                    }
                    chart.invalidate()
                } else {
                    closeBottomSheet(mContext)
                }
            } else {
                closeBottomSheet(mContext)
            }

        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
