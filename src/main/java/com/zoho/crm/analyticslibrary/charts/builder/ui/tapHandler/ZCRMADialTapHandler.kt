/*
 * Handles taps on a dial chart. When a tap lands on no drawn shape, it looks for the level-marker
 * arc under the touch point. If it finds one, it hands the first entry of the first data set to
 * showToolTip and adds that entry to the chart's selected entries. A tap outside every arc, or a
 * dial without level markers, closes the bottom sheet. Any exception also closes it and is logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import android.content.Context
import android.view.MotionEvent

import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MultiShapeContainer as DialPlotObject
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import chart.view.ChartView

import com.zoho.charts.model.data.Highlight

class ZCRMADialTapHandler(private val mContext: Context, private val mChart: ZCRMAChart) : ChartTapHandler {

    override fun execute(me: MotionEvent, shape: ChartShape?, chart: ChartView, highlight: Highlight?){
        try {
            // This is null when the chart has no dial plot or the plot has no level markers, and
            // either case goes to the else branch that closes the bottom sheet.
            val levelMarker = (chart.plotObjects[ChartView.PlotType.DIAL] as DialPlotObject?)?.levelMarker

            if (levelMarker != null) {
                // A tap that hits a drawn shape skips the arc hit test and only reaches the redraw
                // below.
                if (shape == null) {
                    var insideLevelMarker = false
                    val iterator = levelMarker.iterator()
                    val dataSets = chart.data.dataSets

                    for (arcShape in levelMarker) {
                        // The explicit iterator advances once per loop pass, so nextElement is the
                        // same arc the for loop is currently on.
                        val nextElement = iterator.next() as ArcShape

                        if (nextElement.contains(me.x, me.y)) {
                            insideLevelMarker = true

                            if (dataSets.isNotEmpty()) {
                                val values = dataSets.first().values

                                if (values.isNotEmpty()) {
                                    // Only this entry is compared against the band of the tapped
                                    // arc.
                                    val entry = values.first()

                                    showToolTip(mContext, entry, nextElement, levelMarker)

                                    mChart.selectedEntries.add(entry)
                                }
                            }
                            // The loop stops at the first arc containing the point, so at most one
                            // tooltip is shown per tap.
                            break
                        }
                    }

                    if (!insideLevelMarker) {
                        closeBottomSheet(mContext)
                    }
                }

            } else {
                closeBottomSheet(mContext)
            }

            // The redraw makes the alpha changes applied by showToolTip visible.
            chart.invalidate()

        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
