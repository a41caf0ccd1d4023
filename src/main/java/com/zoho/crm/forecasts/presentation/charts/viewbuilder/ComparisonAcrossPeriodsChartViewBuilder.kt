/*
 * Configures the comparison-across-periods chart on the shared forecast builder. After each base
 * step it installs tap and pre-render handlers that use the theme line colour, fixes the x-axis
 * tick order, titles both axes and builds a legend. build applies the data's draw order to the
 * finished chart once the base build has run.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context

import chart.view.PlotChartView

import com.zoho.charts.plot.handlers.DefaultTapHandler as DefaultChartHandler
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedLineChartRenderer
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.ComparisonAcrossPeriodsChartData
import com.zoho.crm.forecasts.presentation.charts.legendview.LegendData
import com.zoho.crm.forecasts.presentation.charts.taphandler.ComparisonAcrossPeriodTapHandler

object ComparisonAcrossPeriodsChartViewBuilder :
        ForecastChartViewBuilderCore<ComparisonAcrossPeriodsChartData>() {
    override fun setChartActionListener(
            context: Context,
            zChart: PlotChartView,
            data: ComparisonAcrossPeriodsChartData,
            parent: ChartViewContainer
    ) {
        super.setChartActionListener(context, zChart, data, parent)
        val lineColor = context.getAttributeColor(R.attr.plotLineColor)
        // The tap listener and the renderer get the same line colour and 2dp width.
        zChart.tapHandler
                .listener = ComparisonAcrossPeriodTapHandler(plotLineColor = lineColor, plotLineWidth = 2.dpInF)
        zChart.preRenderCallBack =
                StackedLineChartRenderer(false, true, lineColor, 2.dpInF)
        zChart.touchHandler.handler = DefaultChartHandler()
    }

    override fun setLegendData(chartViewContainer: ChartViewContainer, data: ComparisonAcrossPeriodsChartData) {
        // Data sets labelled exactly "OPEN" (case-sensitive) get no legend entry; all others keep
        // their order, label and colour. For example, labels [WON, OPEN, LOST] give legend entries
        // for WON and LOST.
        val legendData = data.chartData.dataSets.mapNotNull {
            if (it.label != "OPEN")
                LegendData(
                        label = it.label,
                        color = it.color,
                        dataSet = it
                )
            else null
        }
        chartViewContainer.setLegendData(legendData)
    }

    override fun setXAxis(
            context: Context,
            zChart: PlotChartView,
            data: ComparisonAcrossPeriodsChartData
    ) {
        super.setXAxis(context, zChart, data)

        zChart.xAxis.run {
            customTicks = data.xAxisLabelOrder
            title = data.xAxisLabel
        }
    }

    override fun setYAxis(
            context: Context,
            zChart: PlotChartView,
            data: ComparisonAcrossPeriodsChartData
    ) {
        super.setYAxis(context, zChart, data)
        createYAxis(context, zChart, data).title = data.yAxisLabel
    }

    override fun build(
            context: Context,
            data: ComparisonAcrossPeriodsChartData,
            attachListeners: Boolean
    ): ChartViewContainer {
        // The draw order is set after super.build, so it applies to the chart that build has just
        // made.
        val container = super.build(context, data, attachListeners)
        container.chartView.chart.drawOrder = data.drawOrder
        return container
    }
}
