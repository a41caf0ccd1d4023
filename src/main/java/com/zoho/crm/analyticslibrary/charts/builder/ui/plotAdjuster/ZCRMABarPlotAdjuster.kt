/*
 * Raises the horizontal zoom of a grouped bar chart so that each entry slot gets at least minWidth
 * pixels. The chosen scale is stored in scaleX and then passed to the parent preprocessor.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.plotAdjuster

import com.zoho.charts.plot.preprocessors.GroupedBarPreprocessor

import chart.view.PlotChartView

class ZCRMABarPlotAdjuster(chartType: PlotChartView.PlotType,private val minWidth:Float):GroupedBarPreprocessor(chartType) {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defaultScaleX: Float) {
        zChart?:return
        val plotWidth = zChart.viewPortHandler.contentWidth()
        val maxEntriesCount = zChart.data.maxEntryCountSet.entryCount
        val barWidth = plotWidth/ maxEntriesCount
        val newScaleX = if(barWidth < minWidth){
            (maxEntriesCount*minWidth)/plotWidth
        }
        else{
            defaultScaleX
        }
        scaleX = newScaleX
        super.prepareViewportAdjustmentProperties(zChart,newScaleX)

    }


}
