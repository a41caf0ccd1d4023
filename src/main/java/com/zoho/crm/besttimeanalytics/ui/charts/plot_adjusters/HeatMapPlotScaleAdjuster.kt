package com.zoho.crm.besttimeanalytics.ui.charts.plot_adjusters

import com.zoho.charts.plot.preprocessors.HeatMapPreprocessor

import chart.view.PlotChartView

/**
 * Class used to modify the horizontal scale of the chart
 *
 * @property minWidth the minimum width of a cell
 */
class HeatMapPlotScaleAdjuster(private val minWidth: Float) : HeatMapPreprocessor() {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defaultScaleX: Float) {
        zChart?.let {chart ->
            var scaleXUpdated = defaultScaleX
            val viewPortWidth = chart.viewPortHandler.contentWidth()
            val count = (chart.data.maxEntryCountSet.entryCount).toFloat()
            // Width per cell at the default scale; zero entries yield Infinity or NaN, so the
            // check fails and defaultScaleX stays.
            val totalWidth = viewPortWidth / count

            if (totalWidth < minWidth) {
                // E.g. 7 cells, minWidth 60, viewport 300: 420 / 300 = 1.4.
                scaleXUpdated = (count * minWidth) / viewPortWidth
            }

            scaleX = scaleXUpdated

            return super.prepareViewportAdjustmentProperties(chart, scaleXUpdated)
        }
    }
}
