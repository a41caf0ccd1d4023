/*
 * Handles taps on marimekko rectangles. It checks that the touch lies within the tapped
 * rectangle's bounds, then toggles that rectangle's entry as a single-entry selection and dims the
 * other rectangles through the utility helpers. A tap outside, or missing arguments, restores full
 * alpha, clears the selection and closes the tooltip sheet. An exception clears the selection and
 * logs it.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer

import android.content.Context
import android.view.MotionEvent

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeContainerY as MarimekkoShapeHolder
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMVMariMekkoTapHandler(private val mContext: Context) : TapHandler {
    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            if (shape != null && chart != null && me != null) {
                val barShape = shape as? BarShape
                // The bounds check includes the edges.
                if (barShape != null && me.x >= barShape.bound.left && me.x <= barShape.bound.right && me.y >= barShape.bound.top && me.y <= barShape.bound.bottom) {
                    val selectedRegion = barShape.data as? Entry

                    // When the data is not an entry, nothing is selected but the chart still
                    // redraws.
                    selectedRegion?.let { _ ->
                        val entries = arrayListOf(selectedRegion)
                        val shapeHolder =
                            chart.getPlotObjects()?.get(PlotType.MARIMEKKO) as? MarimekkoShapeHolder?
                        val shapeSet = shapeHolder?.shapeCollection
                        // On a first selection every other rectangle is dimmed to 50.
                        if (chart.lastSelectedEntries == null) {
                            shapeSet?.let {
                                highlightSelectedShapes(
                                    shapeSet,
                                    entries
                                )
                            }
                            chart.selectEntries(entries)
                        } else if (chart.lastSelectedEntries != entries) {
                            shapeSet?.let {
                                highlightSelectedShapes(
                                    shapeSet,
                                    entries,
                                    chart.lastSelectedEntries
                                )
                            }
                            chart.selectEntries(entries)
                        } else if (chart.lastSelectedEntries == entries) {
                            shapeSet?.let { revertHighlight(it) }
                            revertChart(chart, mContext)
                        }
                    }
                    chart.invalidate()
                } else {
                    (chart.getPlotObjects()?.get(PlotType.MARIMEKKO) as? MarimekkoShapeHolder?)?.shapeCollection?.let { revertHighlight(it) }
                    revertChart(chart, mContext)
                }
            } else {
                (chart?.getPlotObjects()?.get(PlotType.MARIMEKKO) as? MarimekkoShapeHolder?)?.shapeCollection?.let { revertHighlight(it) }
                revertChart(chart, mContext)
            }
        } catch (ex: Exception) {
            revertChart(chart, mContext)
            AnalyticsLogger.logFailureOf(ex)
        }
    }
}
