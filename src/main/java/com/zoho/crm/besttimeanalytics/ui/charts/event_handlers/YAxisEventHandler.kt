/*
 * Passes taps on axis labels to onClicked when the touched group holds a YAxis2. execute reads the
 * axis from the group's data on every call and keeps no state. It forwards only fixed-width text
 * shapes labelled as a limit line or a tick.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.event_handlers

import android.view.MotionEvent
import app.chart.axis.YAxis2
import com.zoho.charts.plot.handlers.ChartAxisEventHandler as AxisTouchHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.DataClickListener
import com.zoho.crm.besttimeanalytics.util.logError

class YAxisEventHandler(val onClicked: (TextShape) -> Unit) : AxisTouchHandler {
    override fun execute(me: MotionEvent?, axisObject: ShapeGroup?, shape: ChartShape?) {

        // Read before the try block on each call. Any other data type leaves it null, which stops
        // both branches below.
        val yAxis = if (axisObject?.data is YAxis2) axisObject.data as YAxis2? else null
        try {
            if (axisObject != null && shape != null) {
                if (shape is TextShape) {
                    if (shape.label == "AXIS_LIMITLINE") {
                        if (shape.isUseFixedWidth && yAxis != null)
                            onClicked.invoke(shape)
                    } else if (shape.label == "AXIS_TICK") {
                        if (shape.isUseFixedWidth && yAxis != null)
                            onClicked.invoke(shape)
                    }
                }
            }

        } catch (e: Exception) {
            logError(e)
        }
    }


}
