/*
 * Handles taps on a funnel chart by toggling a single-entry selection. The first tap dims every
 * other funnel segment, a tap on another segment moves the highlight, and a second tap on the same
 * segment restores all segments and clears the selection. Each change goes through
 * selectEntriesAndNotify so that the chart's listener hears of it. A missing shape or chart, or
 * any exception, resets the chart and broadcasts the cancel intent through closeBottomSheet.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import android.content.Context
import android.view.MotionEvent
import chart.view.PlotChartView
import chart.gesture.GestureRecognizer
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.SingleShapeContainer
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

/**
 * mContext is used only to send the cancel broadcast.
 */
internal class ZCRMFunnelTapHandler(private val mContext: Context) : TapHandler {

    override fun execute(me: MotionEvent?, shape: ChartShape?, zChart: PlotChartView?, gestureRecognizer: GestureRecognizer?) {

        try {
            if (shape != null && zChart != null) {
                val prevHighlightedEntries = zChart.lastSelectedEntries
                val currentHighlightedEntries = arrayListOf<DataEntry2>()
                ((shape as? PathShape2)?.data as? DataEntry2)?.let {
                    currentHighlightedEntries.add(it)
                }

                // Without a funnel container the selection still changes, but no segment's alpha
                // is touched.
                val funnelSeries = (zChart.plotObjects?.get(PlotChartView.PlotType.FUNNEL) as? SingleShapeContainer)?.shapeCollection

                when {
                    prevHighlightedEntries == null -> {
                        // dim shapes which are not selected
                        funnelSeries?.let {
                            highlightSelectedShapes(it, currentHighlightedEntries)
                        }

                        zChart.selectEntriesAndNotify(currentHighlightedEntries)
                    }

                    // Lists compare by their elements, so a tap on the segment that is already
                    // selected falls through to the next branch.
                    prevHighlightedEntries != currentHighlightedEntries -> {
                        // dim the previous selection and highlight the new one

                        funnelSeries?.let {
                            val prevHighlightedEntries = zChart.lastSelectedEntries
                            highlightSelectedShapes(it, currentHighlightedEntries, prevHighlightedEntries)
                        }

                        zChart.selectEntriesAndNotify(currentHighlightedEntries)
                    }

                    // This is always true when reached, since the two branches above cover the
                    // null and unequal selections.
                    prevHighlightedEntries == currentHighlightedEntries -> {
                        // Revert chart
                        revertChart(zChart)
                    }
                }

                zChart.invalidate()
            } else {
                // Revert chart
                revertChart(zChart)
                closeBottomSheet(mContext)
            }
        } catch (e: Exception) {
            // Revert chart
            revertChart(zChart)
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }

    /**
     * Works with a null chart or a missing funnel container by skipping those steps; passing null
     * to selectEntriesAndNotify clears the selection and tells the listener.
     */
    private fun revertChart(zChart: PlotChartView?) {
        val funnelSeries = (zChart?.plotObjects?.get(PlotChartView.PlotType.FUNNEL) as? SingleShapeContainer)?.shapeCollection
        funnelSeries?.let { shapeList ->
            shapeList.shapes?.forEach {
                (it as? PathShape2)?.setAlpha(255)
                (it as? PathShape2)?.setStrokeAlpha(255)
            }
        }
        zChart?.selectEntriesAndNotify(null)
        zChart?.invalidate()
    }

    /**
     * Selected segments are not touched, so they keep their current alpha; dimmed segments use 50
     * of 255 for both fill and stroke.
     */
    private fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
        for (shape in series.shapes) {
            val data = (shape as? PathShape2)?.data
            if (!selectedEntries.contains(data)) {
                (shape as? PathShape2)?.setAlpha(50)
                (shape as? PathShape2)?.setStrokeAlpha(50)
            }
        }
    }

    /**
     * Previous entries are dimmed before current ones are restored, so a segment in both lists
     * ends at 255; segments in neither list keep their alpha.
     */
    private fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>, previousSelectedEntries: List<DataEntry2>) {
        for (shape in series.shapes) {
            if (previousSelectedEntries.contains((shape as? PathShape2)?.data)) {
                (shape as? PathShape2)?.setAlpha(50)
                (shape as? PathShape2)?.setStrokeAlpha(50)
            }
            if (selectedEntries.contains((shape as? PathShape2)?.data)) {
                (shape as? PathShape2)?.setAlpha(255)
                (shape as? PathShape2)?.setStrokeAlpha(255)
            }
        }
    }
}
