/*
 * Builds a themed forecast chart inside a ChartViewContainer for one kind of ForecastChartData,
 * and fixes the order of the build steps that subclasses customise through open hooks. build
 * creates a transparent container and attaches per-data-set options. It then styles the shared X
 * axis and any Y axis the subclass creates, installs an optional viewport adjuster, and hands the
 * data to the chart. After that it fills the legend from the data sets, wires the action listener
 * and applies the bar plot options. The base hooks for data-set options, plot adjuster and Y axis
 * are empty, so this class adds no Y axis unless a subclass calls createYAxis.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.View

import app.chart.axis.Axis
import app.chart.axis.YAxis as XAxis
import app.chart.axis.YAxis
import app.chart.axis.YAxis2

import chart.options.BaseOptions
import chart.options.ChartStyle

import chart.view.PlotChartView

import com.zoho.charts.plot.handlers.DefaultTapHandler as HighlightHandler
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.chartactionlistener.DefaultChartActionListener
import com.zoho.crm.forecasts.presentation.charts.data.ComparisonAcrossPeriodsChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.OpenDealsByStagesChartData
import com.zoho.crm.forecasts.presentation.charts.data.ZChartData
import com.zoho.crm.forecasts.presentation.charts.formatter.YAxisLabelFormatter
import com.zoho.crm.forecasts.presentation.charts.legendview.LegendData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.utils.getDimension
import com.zoho.crm.forecasts.presentation.utils.getFloat

/**
 * Sealed, so its direct subclasses live in this package and module; each one fixes T to a single
 * chart data type and overrides only the hooks it needs.
 */
sealed class ForecastChartViewBuilderCore<T : ForecastChartData> :
    ForecastChartViewBuilderBase<T, ChartViewContainer> {

    override fun build(
        context: Context,
        data: T,
        attachListeners: Boolean
    ): ChartViewContainer {
        val container = buildChartContainer(context)
        val chart = container.chartView.chart
        // Data-set options are applied to data.chartData before it reaches the chart at setData,
        // and the plot adjuster is also installed before that call.
        setDataSetOption(context, data.chartData)
        setXAxis(context, chart, data)
        setYAxis(context, chart, data)
        setPlotAdjuster(context, chart, data, container)
        chart.setData(data.chartData, true)
        // The legend is built after setData from the same data sets, one entry per data set; with
        // no data sets the legend list is empty.
        setLegendData(container, data)
        setChartActionListener(context, chart, data, container)
        setPlotOptions(context, chart, data)
        // Runs last, so the touch listener it installs replaces any touch listener that
        // setChartActionListener put on the chart.
        if (attachListeners) {
            attachListeners(chart, data)
        }
        return container
    }

    /**
     * Gives the container a fresh generated view id and a transparent background, so whatever is
     * behind it shows through.
     */
    private fun buildChartContainer(context: Context): ChartViewContainer{
        return ChartViewContainer(context).also {
            it.id = View.generateViewId()
            it.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Installs a new HighlightHandler as the chart's touch listener. build calls it only when
     * attachListeners is true.
     */
    protected fun attachListeners(zChart: PlotChartView, data: T){
        zChart.touchHandler.listener = HighlightHandler()
    }

    /**
     * Adds a Y axis through zChart.addYAxis on every call and styles it from theme attributes and
     * dimension resources. In the shown code, only the subclasses call it, from their setYAxis
     * overrides.
     */
    protected fun createYAxis(context: Context, zChart: PlotChartView, data: T): YAxis2 {

        val yAxis = zChart.addYAxis()

        yAxis.typeface = FontManager.get(context, FontManager.Style.Regular)

        yAxis.typeface2 = FontManager.get(context, FontManager.Style.SemiBold)

        yAxis.labelColor = context.getAttributeColor(R.attr.secondaryTextColor)

        yAxis.textColor = context.getAttributeColor(R.attr.primaryTextColor)

        yAxis.axisColor = context.getAttributeColor(R.attr.yAxisLineColor)

        yAxis.gridColor = context.getAttributeColor(R.attr.gridLineColor)

        // Sets both the minimum and the user minimum to 0.0, so the value scale starts at zero.
        yAxis.minimum = 0.0

        // The axis line gets zero width, while the grid lines keep the gridWidth set below.
        yAxis.axisWidth = 0f

        yAxis.setTickOffset(0f)

        yAxis.setUserMin(0.0)

        yAxis.setLabelsShown(false)

        yAxis.isCentered = true

        yAxis.gridWidth = context.getDimension(R.dimen.gridLineWidth)

        // The DashPathEffect intervals alternate a drawn dash of dashEffectLineWidth with a gap of
        // dashEffectGapWidth, and the phase shifts where the pattern starts.
        val pattern = floatArrayOf(
            context.getDimension(R.dimen.dashEffectLineWidth),
            context.getDimension(R.dimen.dashEffectGapWidth)
        )

        val phase = context.getDimension(R.dimen.dashEffectPhase)

        yAxis.axisDash = DashPathEffect(pattern, phase)

        // The axis side follows the chart's rotation, as in the analytics library's axes.
        yAxis.axisDependency =
            if (zChart.isRotated) YAxis2.AxisDependency.RIGHT else YAxis2.AxisDependency.LEFT

        yAxis.textSize2 = context.getDimension(R.dimen.axisTitleTextSize)

        // The tick text size is read with getFloat, while the title size above is read with
        // getDimension.
        yAxis.textSize = context.getFloat(R.dimen.axisTickTextSize)

        // The rotation resource is read as a float and truncated by toInt, so an angle of 45.7
        // becomes 45.
        yAxis.labelRotation = context.getFloat(R.dimen.labelRotationAngle).toInt()

        yAxis.maxLabelSize = context.getDimension(R.dimen.yAxisTickLabelWidth)

        yAxis.preferredSize = context.getDimension(R.dimen.yAxisTickLabelHeight)

        yAxis.setLabelsLimited(true)

        // The formatter flag is true only when the forecast type is DealRevenue; every other
        // forecast type passes false.
        yAxis.formatter = YAxisLabelFormatter(data.forecastType is ForecastType.DealRevenue)

        return yAxis
    }

    /**
     * Every builder gets a DefaultChartActionListener built from the container and the data;
     * subclasses call this first and then add their own handlers.
     */
    protected open fun setChartActionListener(context: Context, zChart: PlotChartView, data: T, parent: ChartViewContainer){
        zChart.setChartActionListener(DefaultChartActionListener(parent, data))
    }

    protected open fun setDataSetOption(context: Context, data: ZChartData){

    }

    /**
     * Each legend entry takes the data set's label and colour and also keeps a reference to the
     * data set itself.
     */
    protected open fun setLegendData(chartViewContainer: ChartViewContainer, data: T){
        chartViewContainer.setLegendData(data.chartData.dataSets.map {
            LegendData(it.label, it.color, it)
        })
    }

    protected open fun setPlotAdjuster(context: Context, zChart: PlotChartView, data: T, chartViewContainer: ChartViewContainer){

    }

    // Runs the lambda only when the plot options registered for the type are of the requested kind.
    @Suppress("UNCHECKED_CAST")
    protected fun <T : BaseOptions> PlotChartView.setPlotOption(
        type: PlotChartView.PlotType,
        lambda: T.() -> Unit
    ) {
        (getPlotOptions()[type] as? T)?.lambda()
    }


    /**
     * Only the BAR options are changed. If the chart's plot options hold nothing for BAR, the
     * block is skipped and the engine keeps its own bar settings.
     */
    protected open fun setPlotOptions(context: Context, zChart: PlotChartView, data: T){
        zChart.setPlotOption<ChartStyle>(PlotChartView.PlotType.BAR) {
            maxBarWidth = context.getDimension(R.dimen.barMaxWidth)
            // The engine's ChartStyle holds the bar width floor, the space between bars and the
            // space between groups as paddingLeft, paddingTop and paddingRight (pixels).
            paddingLeft = context.getDimension(R.dimen.barMinWidth)
            paddingTop = context.getDimension(R.dimen.barSpace)
            paddingRight = context.getDimension(R.dimen.barGroupSpace)
            // Only these two data types get grouped bars: their data sets stack on one bar per
            // label (open over achieved, stage over stage), the engine's stacked bars.
            stacked = data is ComparisonAcrossPeriodsChartData || data is OpenDealsByStagesChartData
        }

    }

    /**
     * The shared X axis treats values as ordinal categories, shows its labels at the bottom and is
     * not centred, unlike the Y axis. Subclasses call this first and then add a title.
     */
    protected open fun setXAxis(context: Context, zChart: PlotChartView, data: T){
        zChart.getXAxis().let {
            it.typeface = FontManager.get(context, FontManager.Style.Regular)

            it.typeface2 = FontManager.get(context, FontManager.Style.SemiBold)

            it.labelColor = context.getAttributeColor(R.attr.secondaryTextColor)

            it.textColor = context.getAttributeColor(R.attr.primaryTextColor)

            it.isCentered = false

            it.setLabelsShown(true)

            it.axisColor = context.getAttributeColor(R.attr.xAxisLineColor)

            it.textSize2 = context.getDimension(R.dimen.axisTitleTextSize)

            it.textSize = context.getFloat(R.dimen.axisTickTextSize)

            it.labelRotation = context.getFloat(R.dimen.labelRotationAngle).toInt()

            it.maxLabelSize = context.getDimension(R.dimen.xAxisTickLabelWidth)

            it.preferredSize = context.getDimension(R.dimen.xAxisTickLabelHeight)

            it.setLabelsLimited(true)

            it.setLabelPosition(XAxis.LabelPosition.BOTTOM)

            it.scaleType = Axis.ScaleType.ORDINAL

        }
    }

    /**
     * Empty by default; a subclass that needs a Y axis creates it here through createYAxis.
     */
    protected open fun setYAxis(context: Context, zChart: PlotChartView, data: T){
    }
}
