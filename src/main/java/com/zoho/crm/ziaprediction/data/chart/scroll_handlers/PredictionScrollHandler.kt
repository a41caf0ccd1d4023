/*
 * Runs the default chart scrolling, then reports the x-axis minimum after each scroll gesture to
 * an optional callback.
 */
package com.zoho.crm.ziaprediction.data.chart.scroll_handlers

import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.plot.handlers.DefaultScrollHandler as ChartScrollHandler
import com.zoho.charts.shape.ChartShape
import chart.gesture.GestureRecognizer

class PredictionScrollHandler(private val xAxisMin: ((Double) -> Unit)? = null): ChartScrollHandler() {

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        super.execute(me, shape, chart, recognizer)

        // This is skipped when there is no chart or no callback.
        chart ?: return
        xAxisMin?.invoke(chart.xAxis.getAxisMinimum())

    }
}
