package com.zoho.crm.besttimeanalytics.ui.charts.scroll_handlers

import chart.gesture.GestureRecognizer

import android.view.MotionEvent

import com.zoho.charts.plot.handlers.DefaultScrollHandler
import com.zoho.charts.shape.ChartShape

import chart.view.PlotChartView

/**
 * Scroll Handler class.
 * @param xAxisMin Called with the minimum value of the x axis after a scroll
 */
class ScrollHandler(
    private val xAxisMin: ((Double) -> Unit)? = null
) : DefaultScrollHandler() {

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        // Base touch handling runs first, so the minimum read below is taken after it.
        super.execute(me, shape, chart, recognizer)
        chart?.let { chartView ->
            val minXDimensionValue = chartView.xAxis.getAxisMinimum()
            // Nothing is reported when no callback or no chart is given.
            xAxisMin?.invoke(minXDimensionValue)
        }
    }
}
