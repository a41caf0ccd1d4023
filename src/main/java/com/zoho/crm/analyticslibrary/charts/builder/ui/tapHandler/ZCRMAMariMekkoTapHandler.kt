/*
 * Handles taps on a Marimekko chart. A tap inside the bounds of the tapped rectangle selects that
 * rectangle's single entry, updates rectangle highlighting and redraws. A null input, a shape that
 * is not a rectangle, a tap outside the bounds or any exception closes the bottom sheet, and
 * exceptions are also logged. highlightSelectedShapes takes the previous selection only when there
 * is one.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import chart.gesture.GestureRecognizer

import android.content.Context
import android.view.MotionEvent

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeContainerY
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMAMariMekkoTapHandler(private val mContext: Context): ChartTapHandler {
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

            val rectShape = shape as? RectShape2
            if (rectShape != null) {
                // All four edges are inclusive, so a tap exactly on the border counts as inside.
                if (me.x >= rectShape.bound.left && me.x <= rectShape.bound.right && me.y >= rectShape.bound.top && me.y <= rectShape.bound.bottom) {
                    val entry = rectShape.data as? DataEntry2
                    // If the rectangle carries no DataEntry2, nothing is selected, but the chart
                    // is still redrawn.
                    entry?.let {
                        val list = arrayListOf(entry)
                        val marimekkoShapes =
                            (chart.plotObjects?.get(PlotType.MARIMEKKO) as? ShapeContainerY)?.shapeCollection
                        // A first selection uses the two-argument form. Later ones pass the
                        // previous entries so their highlight can be reset. Tapping the same entry
                        // again changes nothing but the redraw.
                        if (chart.lastSelectedEntries == null) {
                            marimekkoShapes?.let {
                                highlightSelectedShapes(
                                    marimekkoShapes,
                                    list
                                )
                            }
                            chart.selectEntries(list)
                        } else if (chart.lastSelectedEntries != list) {
                            marimekkoShapes?.let {
                                highlightSelectedShapes(
                                    marimekkoShapes,
                                    list,
                                    chart.lastSelectedEntries
                                )
                            }
                            chart.selectEntries(list)
                        }
                    }
                    chart.invalidate()
                } else {
                    closeBottomSheet(mContext)
                }
            }else{
                closeBottomSheet(mContext)
            }

        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
