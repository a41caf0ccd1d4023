/*
 * Handles taps on a pie chart. It marks the selection by dimming slices to alpha 50 and restoring
 * chosen ones to 255, then reports it through selectEntriesAndNotify. execute compares the chart's
 * lastSelectedEntries with the tapped slice to choose among three cases: first selection, moving
 * to another slice, or tapping the same slice again, which calls revertChart. A tap with no shape
 * or no chart, or any exception, also reverts and calls closeBottomSheet, and exceptions are
 * logged. Only ArcShape children of the PIE composite are changed.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import android.content.Context
import android.view.MotionEvent

import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.CompositeShape
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import chart.view.PlotChartView
import chart.gesture.GestureRecognizer

internal class ZCRMPieTapHandler(private val mContext: Context): ChartTapHandler {

    /**
     * Used for the first selection: every arc whose entry is not selected drops to alpha 50, and
     * selected arcs are left untouched.
     */
    private fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<Entry>) {
        series.getShapes().forEach {
            (it as? ArcShape)?.let {
                if (it.data !in selectedEntries)  {
                    it.alpha = 50
                    it.strokeAlpha = 50
                }
            }
        }
    }

    /**
     * Used when switching selection: arcs of the old selection are dimmed first, then arcs of the
     * new one are set to 255. Because the raise comes second, an entry present in both lists ends
     * at 255. Other arcs are untouched because they are still dimmed from the first selection.
     */
    private fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<Entry>, previousSelectedEntries: List<Entry>) {

        series.getShapes().forEach {

            (it as? ArcShape)?.let {
                if(it.data in previousSelectedEntries) {
                    it.alpha = 50
                    it.strokeAlpha = 50
                }
                if(it.data in selectedEntries) {
                    it.alpha = 255
                    it.strokeAlpha = 255
                }
            }
        }
    }

    /**
     * Puts every arc back to full alpha and clears the selection with null. With a null chart, the
     * null-aware calls skip every step.
     */
    private fun revertChart(chart: PlotChartView?) {
        ((chart?.plotObjects?.get(PlotChartView.PlotType.PIE)) as? CompositeShape)?.shapeList?.getShapes()?.forEach {
            if (it is ArcShape) {
                it.alpha = 255
                it.strokeAlpha = 255
            }
        }
        chart?.selectEntriesAndNotify(null)
        chart?.invalidate()
    }

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        try {
            if(shape == null || chart == null) {
                revertChart(chart)
                closeBottomSheet(mContext)
            }
            else {
                val prevSelectedEntries = chart.lastSelectedEntries
                // Holds at most one entry. It stays empty when the tapped shape is not an ArcShape
                // or its data is not an Entry.
                val selectedEntries: MutableList<Entry> = ArrayList()
                ((shape as? ArcShape)?.data as? Entry)?.let {
                    selectedEntries.add(it)
                }
                val slicesShapeList: ShapeList? = (chart.plotObjects?.get(PlotChartView.PlotType.PIE) as? CompositeShape)?.shapeList

                // A null previous selection means nothing is highlighted yet.
                if (prevSelectedEntries == null) {
                    slicesShapeList?.let {
                        highlightSelectedShapes(it, selectedEntries)
                    }

                    chart.selectEntriesAndNotify(selectedEntries)
                }
                else if (prevSelectedEntries != selectedEntries) {
                    if (slicesShapeList != null) {
                        val lastSelectedEntries = chart.lastSelectedEntries
                        highlightSelectedShapes(slicesShapeList, selectedEntries, lastSelectedEntries)
                    }

                    chart.selectEntriesAndNotify(selectedEntries)
                }
                else if (prevSelectedEntries == selectedEntries) {
                    // Tapping the selected slice again clears the selection
                    revertChart(chart)
                }
                // Needed so the alpha changes are redrawn.
                chart.invalidate()
            }
        } catch (e: Exception) {
            // Any failure leaves the chart fully restored and unselected before logging.
            revertChart(chart)
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
