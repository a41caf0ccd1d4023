/*
 * Handles taps on a stacked bar chart. A tap on a bar collects, from each bar data set with
 * isDrawIcons set, the visible entries that share the tapped entry's key. It highlights them and
 * records them as the chart selection. A missing shape, chart or event, a tap outside the bar's
 * horizontal span, or any exception calls closeBottomSheet, and exceptions are also logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import android.content.Context
import android.view.MotionEvent
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

internal class ZCRMAStackBarTapHandler(private val mContext: Context) : ChartTapHandler {
    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        try {
            if (shape == null || chart == null || me == null) {
                closeBottomSheet(mContext)
                return
            }

            val barDataSet = chart.data?.getDataSetByType(PlotType.BAR)

            with(shape as? RectShape2) {
                // Only the x coordinate is tested, so any touch height within the bar's column
                // counts.
                if (this != null && (me.x) in bound.left..bound.right) {
                    // A null key leaves selectedEntries empty, and that empty list is still
                    // recorded as the selection.
                    val selectedLabel = (this.data as? DataEntry2)?.key
                    val selectedEntries = mutableListOf<DataEntry2>()

                    selectedLabel?.let { key ->
                        barDataSet?.forEach { dataSet ->
                            if (dataSet.isDrawIcons) {
                                dataSet.getVisibleEntriesForLabel(key)?.let { selectedEntries.addAll(it) }
                            }
                        }
                    }

                    val barObject: BarShapeHolder? =
                            chart.plotObjects?.get(PlotType.BAR) as? BarShapeHolder

                    // The first selection highlights with no previous entries. A different later
                    // selection passes lastSelectedEntries so the old highlight can be changed. An
                    // equal selection only redraws.
                    if (chart.lastSelectedEntries == null) {
                        barObject?.shapeSet?.let { highlightSelectedShapes(it, selectedEntries) }
                        chart.selectEntries(selectedEntries)
                    } else if (chart.lastSelectedEntries != selectedEntries) {
                        barObject?.shapeSet?.let { highlightSelectedShapes(it, selectedEntries, chart.lastSelectedEntries) }
                        chart.selectEntries(selectedEntries)
                    }
                    chart.invalidate()

                } else {
                    closeBottomSheet(mContext)
                }
            }

        } catch (e: java.lang.Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e);
        }
    }
}
