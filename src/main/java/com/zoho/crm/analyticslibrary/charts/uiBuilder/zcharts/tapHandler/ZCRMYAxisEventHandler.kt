/*
 * Handles taps on the YAxis axis and reports them to listener. Unlike the x handler, it reads the
 * axis fresh from the group's data on each call and keeps no state. Limit lines, other labels,
 * non-text shapes and failures redraw the chart and call onOutsideClicked. Fixed-width tick labels
 * call onClicked.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import android.view.MotionEvent

import com.zoho.charts.plot.handlers.ChartAxisEventHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

import app.chart.axis.YAxis2 as YAxis

class ZCRMYAxisEventHandler: ChartAxisEventHandler {
    internal var listener: OnAxisLabelClickListener?=null

    override fun execute(me: MotionEvent?, axisGroup: ShapeGroup?, shape: ChartShape?) {
        // Resolved before try so the catch block can still redraw its chart.
        val axis: YAxis? = axisGroup?.data as? YAxis
        try {
            // A missing group, missing shape or non-text shape counts as an outside click.
            if(axisGroup == null || shape == null || shape !is TextShape) {
                axis?.chart?.invalidate()
                listener?.onOutsideClicked()
            } else {
                if (shape.label == "AXIS_LIMITLINE"){
                    axis?.chart?.invalidate()
                    listener?.onOutsideClicked()
                } else if(shape.label == "AXIS_TICK") {
                    // Only fixed-width ticks whose group data is a YAxis reach onClicked. Other
                    // ticks get neither a callback nor a redraw.
                    if (shape.isUseFixedWidth == true) {
                        if (axis != null) {
                            listener?.onClicked(shape)
                        }
                    }
                } else {
                    axis?.chart?.invalidate()
                    listener?.onOutsideClicked()
                }
            }
        } catch (e: Exception) {
            // Same recovery as an outside click, plus logging.
            axis?.chart?.invalidate()
            listener?.onOutsideClicked()
            AnalyticsLogger.logFailureOf(e)
        }
    }
}
