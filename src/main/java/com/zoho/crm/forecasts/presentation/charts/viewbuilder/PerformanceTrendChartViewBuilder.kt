/*
 * Configures the performance trend line chart on top of the shared core build. Each data set gets
 * a spline option in its own colour, and a spline min-width viewport adjuster is installed before
 * the data is set. The action listener step adds a stacked-line pre-render callback and tap
 * listener, both using the theme's plot line colour at 2 dp. The X axis orders its ticks by the
 * data's label order and shows each label through the data's label map. The Y axis is created here
 * and given a title.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import app.chart.axis.Axis

import android.content.Context

import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.DefaultTapHandler as HighlightHandler
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedLineChartRenderer
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedLineTapListener
import com.zoho.crm.analytics.utils.presentation.zchart.plotadjuster.SplineMinWidthPlotAdjuster
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.PerformanceTrendChartData
import com.zoho.crm.forecasts.presentation.charts.data.ZChartData
import com.zoho.crm.forecasts.presentation.charts.utils.SplineDataSetOption
import com.zoho.crm.forecasts.presentation.utils.getDimension

import chart.view.PlotChartView

object PerformanceTrendChartViewBuilder : ForecastChartViewBuilderCore<PerformanceTrendChartData>() {

    override fun setChartActionListener(
        context: Context,
        zChart: PlotChartView,
        data: PerformanceTrendChartData,
        parent: ChartViewContainer
    ) {
        // Calls super first, so the DefaultChartActionListener is in place before the line
        // handlers are added.
        super.setChartActionListener(context, zChart, data, parent)

        val plotLineColor = context.getAttributeColor(R.attr.plotLineColor)

        zChart.setPreRenderCallBack(
            StackedLineChartRenderer(true, plotLineColor = plotLineColor, plotLineWidth = 2.dpInF))

        zChart.tapHandler.listener =
            StackedLineTapListener(true, plotLineColor = plotLineColor, plotLineWidth = 2.dpInF)

        zChart.touchHandler.listener = HighlightHandler()

    }

    override fun setDataSetOption(context: Context, data: ZChartData) {
        // Each line draws monotone with filled circle markers in its own colour (the plot adjuster sizes its padding by them).
        data.dataSets.forEach { it.setOptions(SplineDataSetOption(2.dpInF.toInt(), 4.dpInF, it.color)) }
    }

    override fun setPlotAdjuster(
        context: Context,
        zChart: PlotChartView,
        data: PerformanceTrendChartData,
        chartViewContainer: ChartViewContainer
    ) {
        // The adjuster gets the minWidthBetweenPoints dimension as the smallest spacing in pixels
        // between neighbouring points.
        zChart.viewportAdjuster = SplineMinWidthPlotAdjuster(
            false, context.getDimension(R.dimen.minWidthBetweenPoints))
    }

    override fun setXAxis(context: Context, zChart: PlotChartView, data: PerformanceTrendChartData) {
        super.setXAxis(context, zChart, data)

        zChart.getXAxis().let {
            it.setTitle(data.xAxisLabel)
            // The custom ticks follow data.xAxisLabelOrder instead of the order in which the
            // labels appear in the data.
            it.customTicks = data.xAxisLabelOrder
            it.formatter = object : ValueFormatter {
                // Numeric values are printed with Double.toString, so 3.0 shows as "3.0".
                override fun getFormattedValue(entry: DataEntry2?, value: Double) = value.toString()

                override fun getAxisLabel(label: String, axis: Axis): String {
                    // A label missing from xAxisLabelMap is shown as it is, so a key "Q1" with no
                    // entry displays "Q1".
                    return data.xAxisLabelMap[label] ?: label
                }
            }
        }
    }

    override fun setYAxis(context: Context, zChart: PlotChartView, data: PerformanceTrendChartData) {
        super.setYAxis(context, zChart, data)

        // The base setYAxis is empty, so this call adds the only Y axis, which then gets the
        // data's Y axis label as its title.
        createYAxis(context, zChart, data).let {
            it.setTitle(data.yAxisLabel)
        }
    }
}
