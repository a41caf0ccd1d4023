/*
 * Handles taps on an axis and reports them to listener. The axis object is taken from the tapped
 * group's data and kept in the axis field between calls. Fixed-width tick labels go to onClicked.
 * Limit lines, other labels, empty taps and failures go to onOutsideClicked, while ticks that are
 * not fixed-width get no callback.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import android.view.MotionEvent

import com.zoho.charts.plot.handlers.ChartAxisEventHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import app.chart.axis.YAxis as XAxis

internal class ZCRMXAxisEventHandler: ChartAxisEventHandler {
    internal var listener: OnAxisLabelClickListener?=null
    var axis: XAxis? = null

    override fun execute(me: MotionEvent?, axisGroup: ShapeGroup?, shape: ChartShape?) {
        try{
            // Refreshes the cached axis when it is missing or differs from the group's data. Data
            // of another type sets it to null.
            if (axis == null || axis != (axisGroup?.data)) {
                axis = axisGroup?.data as? XAxis
            }
            // A tap with no shape, or with no axis, redraws the chart and counts as an outside
            // click.
            if (shape == null || axis == null ) {
                axis?.chart?.invalidate()
                listener?.onOutsideClicked()

            } else {
                // The elvis binds tighter than ==, so a non-TextShape compares as "" and falls
                // through to the final else.
                if((shape as? TextShape)?.label ?: "" == "AXIS_LIMITLINE") {
                    listener?.onOutsideClicked()
                }
                else if((shape as? TextShape)?.label ?: "" == "AXIS_TICK"){
                    // Tick labels without a fixed width produce no callback.
                    if((shape as? TextShape)?.isUseFixedWidth == true) {
                        if (axis != null) {
                            listener?.onClicked(shape as TextShape)
                        }
                    }
                } else {
                    listener?.onOutsideClicked()
                }
            }
        } catch (e: Exception){
            // On failure the chart is redrawn, the tap is treated as outside, and the error is
            // logged.
            axis?.chart?.invalidate()
            listener?.onOutsideClicked()
            AnalyticsLogger.logFailureOf(e)
        }
    }

}
