/*
 * Runs the default scroll handling, then passes the chart's x-axis minimum to the chart's
 * grandparent view when that view is an AnalyticsChartContent; with any other grandparent, or with
 * no chart, only the default handling happens.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler

import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.plot.handlers.DefaultScrollHandler as ScrollHandler
import com.zoho.charts.shape.ChartShape
import chart.gesture.GestureRecognizer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent

internal open class ZCRMScrollHandler : ScrollHandler() {

    override fun execute(me: MotionEvent?, shape: ChartShape?, zChart: PlotChartView?, gestureRecognizer: GestureRecognizer?) {
        // Runs first so that the axis minimum read below is the one the default handling left for
        // this event.
        super.execute(me, shape, zChart, gestureRecognizer)

        // Keep the enclosing content's x-axis minimum in sync with the scrolled chart
        zChart?.let {
            (zChart.parent?.parent as? AnalyticsChartContent)?.setXAxisMin(zChart.xAxis.axisMinimum)
        }
    }
}
