/*
 * Widens a grouped bar chart's viewport when bars would be too narrow. It derives a horizontal
 * scale from the largest data set's entry count and passes that scale to the base preprocessor.
 */
package com.zoho.crm.ziaprediction.data.chart.plot_adjusters

import chart.view.PlotChartView
import com.zoho.charts.plot.preprocessors.GroupedBarPreprocessor

class ZCRMABarPlotAdjuster(chartType: PlotChartView.PlotType, private val minWidth: Float) :
    GroupedBarPreprocessor(chartType) {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defaultScaleX: Float) {
        if (zChart != null) {
            val viewPortWidth: Float = zChart.viewPortHandler.contentWidth()
            val xAxisVisibleEntryCount = zChart.data.maxEntryCountSet.entryCount.toFloat()
            // For example, a 1000 px content width with 25 entries gives 40 px each. With minWidth
            // 60 the scale becomes 25 * 60 / 1000 = 1.5; otherwise defaultScaleX is kept.
            val estimateX = viewPortWidth / xAxisVisibleEntryCount
            // Stretch the viewport so that each entry gets at least minWidth
            val scaleX = if (estimateX < minWidth) xAxisVisibleEntryCount * minWidth / viewPortWidth else defaultScaleX
            println("<<< SCALE-X: $scaleX")
            setScaleX(scaleX)
            super.prepareViewportAdjustmentProperties(zChart, scaleX)
        }

    }

}
