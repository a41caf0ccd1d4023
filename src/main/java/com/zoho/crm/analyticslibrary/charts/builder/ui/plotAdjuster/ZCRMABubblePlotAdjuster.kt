/*
 * Applies the same minimum-slot-width zoom to bubble charts before radius padding runs. The
 * content width is divided by the largest data set's entry count, and the zoom is widened when the
 * slot falls below minWidth.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.plotAdjuster

import com.zoho.charts.plot.preprocessors.RadiusPaddingPreprocessor

import chart.view.PlotChartView

class ZCRMABubblePlotAdjuster(private val minWidth:Float):RadiusPaddingPreprocessor(PlotChartView.PlotType.BUBBLE, false) {

    override fun prepareViewportAdjustmentProperties(zChart: PlotChartView?, defaultScaleX: Float) {
        zChart?:return
        val plotWidth = zChart.viewPortHandler.contentWidth()
        val maxEntriesCount = zChart.data.maxEntryCountSet.entryCount
        // With zero entries, the Float division gives Infinity, which is not below minWidth, so
        // defaultScaleX is kept.
        val barWidth = plotWidth/ maxEntriesCount
        val newScaleX = if(barWidth < minWidth){
            (maxEntriesCount*minWidth)/plotWidth
        }
        else{
            defaultScaleX
        }
        scaleX = newScaleX
        super.prepareViewportAdjustmentProperties(zChart, newScaleX)

    }

}
