/*
 * Configures the achievement comparison chart on top of the shared forecast builder: each override
 * runs the base step first and then adds its chart-specific parts. Tap and pre-render handling
 * share the theme line colour and a 2dp width. The x axis maps raw labels to display names, and
 * the y axis is created with the data's label as its title.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context

import app.chart.axis.Axis

import chart.view.PlotChartView

import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.DefaultTapHandler as DefaultChartHandler
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedBarChartRenderer
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedBarTapListener
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.AchievementComparisonChartData

object AchievementComparisonChartViewBuilder : ForecastChartViewBuilderCore<AchievementComparisonChartData>() {
    /**
     * These assignments run after super, so they are the last handlers set on the chart. The
     * renderer and the tap listener are given the same colour and width.
     */
    override fun setChartActionListener(
            context: Context,
            zChart: PlotChartView,
            data: AchievementComparisonChartData,
            parent: ChartViewContainer
    ) {
        super.setChartActionListener(context, zChart, data, parent)

        val lineColor = context.getAttributeColor(R.attr.plotLineColor)
        zChart.preRenderCallBack = StackedBarChartRenderer(lineColor = lineColor, lineWidth = 2.dpInF)
        zChart.tapHandler.listener = StackedBarTapListener(lineColor = lineColor, lineWidth = 2.dpInF)
        zChart.touchHandler.handler = DefaultChartHandler()
    }

    override fun setXAxis(
            context: Context,
            zChart: PlotChartView,
            data: AchievementComparisonChartData
    ) {
        super.setXAxis(context, zChart, data)

        zChart.xAxis.run {
            title = data.xAxisLabel
            // The formatter captures data, so axis labels are looked up in its xAxisLabelMap
            // whenever formatting happens.
            formatter = object : ValueFormatter {
                // Values are shown as Kotlin's Double text, so 3.0 becomes "3.0".
                override fun getFormattedValue(entry: DataEntry2?, value: Double) = value.toString()

                override fun getAxisLabel(label: String, axis: Axis): String {
                    // A label with no entry in the map is shown unchanged.
                    return data.xAxisLabelMap[label] ?: label
                }
            }
        }
    }

    override fun setYAxis(
            context: Context,
            zChart: PlotChartView,
            data: AchievementComparisonChartData
    ) {
        super.setYAxis(context, zChart, data)
        // createYAxis returns the axis it creates, and that axis is titled here.
        createYAxis(context, zChart, data).title = data.yAxisLabel
    }
}
