/*
 * Routes taps on an axis to listener: a fixed-width tick label goes to onClicked, and anything
 * else goes to onOutsideClicked. The cached axis is replaced whenever the tapped group's data is a
 * different object.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import android.view.MotionEvent
import app.chart.axis.YAxis
import com.zoho.charts.plot.handlers.ChartAxisEventHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

internal class ZCRMAXAxisEventHandler : ChartAxisEventHandler {

    internal var listener: OnAxisLabelClickListener? = null
    var axis: YAxis? = null
    override fun execute(me: MotionEvent?, axisObject: ShapeGroup?, shape: ChartShape?) {
        try {
            // If the group's data is not a YAxis, axis becomes null and the tap is handled as an
            // outside click.
            if (axis == null || (axis != axisObject?.data)) {
                axis = axisObject?.data as? YAxis
            }
            if (shape == null || axis == null) {
                axis?.chart?.invalidate()
                listener?.onOutsideClicked()
            } else {
                when ((shape as? TextShape)?.label) {
                    "AXIS_LIMITLINE" -> {
                        listener?.onOutsideClicked()
                    }
                    "AXIS_TICK" -> {
                        (shape as TextShape).takeIf { it.isUseFixedWidth }?.let {
                            // An "AXIS_TICK" label without fixed width fires no callback at all.
                            axis?.let { axis -> listener?.onClicked(it) }
                        } ?: Unit
                    }
                    else -> {
                        listener?.onOutsideClicked()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // On an exception the chart is redrawn and an outside click is reported before the
            // exception is logged.
            axis?.chart?.invalidate()
            listener?.onOutsideClicked()
            AnalyticsLogger.logFailureOf(e);
        }
    }
}
