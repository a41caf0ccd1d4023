/*
 * Handles taps on a dial chart. A tap that lands on no shape is tested against the DIAL holder's
 * underlay arcs. A hit toggles selection of the first entry of the first data set. A missing
 * holder or missing underlays clears the selection and closes the tooltip sheet, and exceptions do
 * the same after logging.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer

import android.content.Context
import android.view.MotionEvent

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MultiShapeContainer
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMVDialTapHandler(private val mContext : Context): TapHandler {

    /**
     * Clears the selection before closing the sheet, the reverse of the package-level revertChart.
     */
    private fun revertChart(mContext: Context, chart: PlotChartView) {
        chart.selectEntries(null)
        closeBottomSheet(mContext)
    }

    override fun execute(me: MotionEvent, shape: ChartShape?, chart: PlotChartView, recognizer: GestureRecognizer?) {
        try {
            val shapeHolder = chart.getPlotObjects().get(PlotType.DIAL) as MultiShapeContainer?
            if (shapeHolder != null && shapeHolder.underlays != null) {
                // When the tap hit a shape, nothing is selected and the chart only redraws.
                if (shape == null) {
                    // This iterator advances in step with the loop, so arcShape is always the
                    // current underlay.
                    val iterator = shapeHolder.underlays.iterator()
                    val dataSets = chart.data.dataSets
                    for (underlay in shapeHolder.underlays) {
                        // A non-arc underlay throws here, and the catch reverts the chart.
                        val arcShape = iterator.next() as ArcShape
                        if (arcShape.contains(me.x, me.y)) {
                            val entries = dataSets.first().getEntries()
                            if (dataSets.isNotEmpty()) {
                                // A second tap while that entry is the sole selection reverts; any
                                // other state selects it.
                                if (chart.lastSelectedEntries == null) {
                                    chart.selectEntries(arrayListOf(entries.first()))
                                } else if (chart.lastSelectedEntries != arrayListOf(entries.first())) {
                                    chart.selectEntries(arrayListOf(entries.first()))
                                } else if (chart.lastSelectedEntries == arrayListOf(entries.first())) {
                                    revertChart(mContext, chart)
                                }
                            }
                            break
                        }
                    }
                }
            } else {
                revertChart(mContext, chart)
            }
            chart.invalidate()
        } catch (ex: Exception) {
            revertChart(mContext, chart)
            AnalyticsLogger.logFailureOf(ex)
        }
    }
}
