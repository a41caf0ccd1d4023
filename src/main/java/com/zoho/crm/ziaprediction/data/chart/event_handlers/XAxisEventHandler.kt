/*
 * Forwards touches on fixed-width text shapes labelled as an axis limit line or tick to onClicked,
 * but only for groups whose data is a YAxis. The resolved axis is kept in a field across calls and
 * is reassigned only when the touched group's data differs. Data of another type resets it to
 * null, so that touch is ignored. Exceptions, including any from onClicked, are logged, not
 * rethrown.
 */
package com.zoho.crm.ziaprediction.data.chart.event_handlers

import app.chart.axis.YAxis

import android.view.MotionEvent

import com.zoho.charts.plot.handlers.ChartAxisEventHandler as ShapeEventHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.ziaprediction.util.logError

class XAxisEventHandler(val onClicked: (TextShape) -> Unit) : ShapeEventHandler {
    var axis: YAxis? = null

    override fun execute(
        me: MotionEvent?,
        axisObject: ShapeGroup?,
        shape: ChartShape?
    ) {
        try {
            // Re-resolve the cached axis when the touched group belongs to a different one
            if ((axis == null || axis != axisObject?.data)) {
                axis = axisObject?.data as? YAxis
            }

            if (shape == null || axis == null)
                return

            // Non-text shapes become null and match no branch.
            when (if (shape is TextShape) shape.label else null) {
                "AXIS_LIMITLINE" -> {
                    if ((shape as TextShape).isUseFixedWidth && axis != null)
                        onClicked(shape)
                }

                "AXIS_TICK" -> {
                    if ((shape as TextShape).isUseFixedWidth && axis != null)
                        onClicked(shape)
                }
            }
        } catch (e: Exception) {
            logError(e)
        }
    }
}
