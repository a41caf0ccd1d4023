/*
 * Widens the horizontal scale of a grouped bar chart so each entry gets at least minWidth of
 * content width, storing that scale in scaleX and passing it on to the base preprocessor.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.plot_adjusters

import com.zoho.charts.plot.preprocessors.GroupedBarPreprocessor

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

/**
 * Adjustor to resize bar chart for grouped data
 * chartType must be passed at Constructor
 */
class BarPlotAdjuster(chartType: PlotType, private val minWidth: Float) : GroupedBarPreprocessor(chartType) {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defaultScaleX: Float) {
        zChart?.let {chart ->
            var scaleXUpdated = defaultScaleX
            val viewPortWidth = chart.viewPortHandler.contentWidth()
            val count = (chart.data.maxEntryCountSet.entryCount).toFloat()
            val totalWidth = viewPortWidth / count

            if (totalWidth < minWidth) {
                // For example, with 300 content width, 20 entries and minWidth 30, each entry gets
                // 15, which is below 30, so the scale becomes 20 * 30 / 300 = 2.
                scaleXUpdated = (count * minWidth) / viewPortWidth
            }

            scaleX = scaleXUpdated

            return super.prepareViewportAdjustmentProperties(chart, scaleXUpdated)
        }
    }
}
