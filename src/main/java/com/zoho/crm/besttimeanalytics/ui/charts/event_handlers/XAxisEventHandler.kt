/*
 * Forwards taps on fixed-width axis labels to onClicked. The chart's axis touch dispatch calls
 * execute with the touched shape group and shape. Only text shapes labelled as a limit line or a
 * tick reach the callback, and only while the group's data is a YAxis.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.event_handlers

import android.view.MotionEvent
import app.chart.axis.YAxis
import com.zoho.charts.plot.handlers.ChartAxisEventHandler as AxisTouchHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.DataClickListener
import com.zoho.crm.besttimeanalytics.util.logError

class XAxisEventHandler(val onClicked: (TextShape) -> Unit) : AxisTouchHandler {

    /**
     * Kept between calls and replaced whenever it differs from the group's data. A group whose
     * data is not a YAxis sets it to null, which blocks the callback.
     */
    var axis: YAxis? = null
    override fun execute(me: MotionEvent?, axisObject: ShapeGroup?, shape: ChartShape?) {
        try {
            if (axis == null || axis != axisObject?.data) {
                axis = axisObject?.data as? YAxis
            }
            if (!(shape == null || axis == null)) {
                val textShape = shape as? TextShape
                if (textShape?.label == "AXIS_LIMITLINE") {
                    if ((shape as TextShape).isUseFixedWidth && axis != null)
                        onClicked.invoke(shape)
                } else if (textShape?.label ?: "" == "AXIS_TICK") {
                    if (textShape?.isUseFixedWidth == true && axis != null)
                        onClicked.invoke(textShape)
                }
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

}
