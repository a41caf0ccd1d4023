/*
 * Forwards touches on fixed-width text shapes labelled as an axis limit line or tick to onClicked.
 * The axis is resolved afresh as a local on each call, so no state is kept between touches. A
 * group whose data is not a YAxis2 leaves it null, and nothing fires. Exceptions thrown inside the
 * try, including any from onClicked, are logged and swallowed.
 */
package com.zoho.crm.ziaprediction.data.chart.event_handlers

import app.chart.axis.YAxis2

import android.view.MotionEvent

import com.zoho.charts.plot.handlers.ChartAxisEventHandler as ShapeEventHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.ziaprediction.util.logError

class YAxisEventHandler(val onClicked: (TextShape) -> Unit) : ShapeEventHandler {

    override fun execute(me: MotionEvent?, axisObject: ShapeGroup?, shape: ChartShape?) {
        var axis: YAxis2? = null
        (axisObject?.data as? YAxis2)?.let {
            axis = it
        }

        try {
            if (axisObject != null && shape != null && shape is TextShape) {
                when (shape.label) {
                    "AXIS_LIMITLINE" -> {
                        if (shape.isUseFixedWidth && axis != null)
                            onClicked(shape)
                    }

                    "AXIS_TICK" -> {
                        if (shape.isUseFixedWidth && axis != null)
                            onClicked(shape)
                    }
                }
            }
        } catch (e: Exception) {
            logError(e)
        }
    }
}
