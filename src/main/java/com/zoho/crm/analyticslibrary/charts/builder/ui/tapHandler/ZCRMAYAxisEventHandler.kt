/*
 * Routes taps on a Y axis to a listener. A tap on a tick text shape that uses a fixed width is
 * reported through onClicked. A tap on a limit line, on any other shape, or with no shape at all
 * redraws the chart and is reported through onOutsideClicked. Any exception does the same and is
 * then logged.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import app.chart.axis.Axis
import app.chart.axis.YAxis2
import android.view.MotionEvent
import com.zoho.charts.plot.handlers.ChartAxisEventHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.ShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMAYAxisEventHandler : ChartAxisEventHandler {
    internal var listener : OnAxisLabelClickListener? = null

    override fun execute(me: MotionEvent?, axisObject: ShapeGroup?, shape: ChartShape?) {
        // This is null when the group's data is not a YAxis2; in that case no redraw happens and
        // onClicked is skipped.
        val data: Axis? = axisObject?.data as? YAxis2
        try {
            if (axisObject != null && shape != null && shape is TextShape) {
                if (shape.label == "AXIS_LIMITLINE") {
                    data?.chart?.invalidate()
                    listener?.onOutsideClicked()
                } else if(shape.label == "AXIS_TICK") {
                    // A tick without a fixed width triggers neither callback nor a redraw.
                    if (shape.isUseFixedWidth) {
                        if (data != null) {
                            listener?.onClicked(shape)
                        }
                    }
                }else{
                    data?.chart?.invalidate()
                    listener?.onOutsideClicked()
                }

            }else{
                data?.chart?.invalidate()
                listener?.onOutsideClicked()
            }
        }catch (ex : Exception){
            data?.chart?.invalidate()
            listener?.onOutsideClicked()
            AnalyticsLogger.logFailureOf(ex)
        }
    }
}
