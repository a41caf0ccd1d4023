/*
 * Declares the hooks a chart view builder adds to ZCRMAViewBuilder: sizing and theming the chart
 * content, and setting axes, listeners, data and plot options on the plot. Every hook except
 * setData also receives the chart type, so one builder can vary its output by type.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.view.View
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import chart.view.PlotChartView as ChartPlot

internal interface ZCRMAChartViewBuilder : ZCRMAViewBuilder {
    fun setDimensions(chartContent: ZCRMAChartContent, viewData: ZCRMAChartViewData, chartType: ZCRMBaseComponent.Type)
    /**
     * Unlike the other hooks, this one returns a View: the legend built from the container.
     */
    fun setLegends(chartContainer: ChartContainer, viewData: ZCRMAChartViewData, chartType: ZCRMBaseComponent.Type): View
    fun setAxes(chartPlot: ChartPlot, viewData: ZCRMAChartViewData, chartType: ZCRMBaseComponent.Type)
    fun setListeners(chartPlot: ChartPlot, chartType: ZCRMBaseComponent.Type)
    fun setData(chartPlot: ChartPlot, viewData: ZCRMAChartViewData)
    fun setPlotOptions(chartPlot: ChartPlot, viewData: ZCRMAChartViewData, chartType: ZCRMBaseComponent.Type)
    fun applyTheme(chartContent: ZCRMAChartContent, chartType: ZCRMBaseComponent.Type)
}
