/*
 * Handles taps on waterfall charts as a toggle over one entry. A tapped bar counts only if its
 * entry is marked highlighted. The overlay rectangles are hidden and a zero-height bar is given a
 * visible height. The selection is then set, replaced or cleared by comparing it with the chart's
 * last selection. Missing input and any exception both go through revertChart, which calls
 * closeBottomSheet and clears the selection; exceptions are also logged.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer
import android.content.Context
import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapListener
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.LabeledShapeGroup
import com.zoho.charts.shape.RectShape3
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import java.util.ArrayList

class ZCRMVWaterfallTapHandler(private val mContext: Context) : ChartTapListener {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    )
    {
        try {
            if (shape == null || chart == null || me == null) {
                revertChart(chart, mContext)
            }
            else {
                val waterFallShape = shape as? BarShape
                val entry: DataEntry2? = waterFallShape?.data as? DataEntry2?
                val selectedEntries = ArrayList<DataEntry2>()
                // A tap on a bar whose entry is not highlighted, or on a shape that is not a bar,
                // leaves this list empty, and that empty selection is still set.
                if (entry != null && entry.highlighted) {
                    selectedEntries.add(entry)
                }
                val overlay = chart.plotObjects?.get(PlotChartView.PlotType.WATERFALL) as? LabeledShapeGroup
                val overlayShapes = overlay?.shapeList
               // Every RectShape3 overlay is set to alpha 0 on each tap, before the new selection
               // is applied.
               overlayShapes?.overlayShapes?.forEach{
                   val shape = it as? RectShape3
                   shape?.alpha = 0
               }

                // A bar whose height truncates to 0, e.g. 0.4, is redrawn 2 units tall at full
                // opacity in the theme's primary text color, so a selected zero value stays
                // visible.
                if (waterFallShape != null && waterFallShape.height.toInt() == 0) {
                    waterFallShape.data = entry
                    waterFallShape.color =
                        mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    waterFallShape.height = 2f
                    waterFallShape.alpha = 255
                }
                if (chart.lastSelectedEntries == null) {
                    if (overlayShapes != null) {
                        highlightSelectedShapes(
                                overlayShapes,
                                selectedEntries
                        )
                    }
                    chart.selectEntries(selectedEntries)
                }
                else if (chart.lastSelectedEntries != selectedEntries) {
                    if (overlayShapes != null) {
                        highlightSelectedShapes(
                                overlayShapes,
                                selectedEntries,
                                chart.lastSelectedEntries!!
                        )
                    }
                    chart.selectEntries(selectedEntries)
                }
                else if (chart.lastSelectedEntries == selectedEntries) {
                    revertChart(
                        chart,
                        mContext,
                    )
                }
                chart.invalidate()
            }
        }
        catch (e: Exception) {
            revertChart(chart, this.mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
    private fun revertChart(chart: PlotChartView?, context: Context) {
        closeBottomSheet(context)
        chart?.selectEntries(null)
    }
}
