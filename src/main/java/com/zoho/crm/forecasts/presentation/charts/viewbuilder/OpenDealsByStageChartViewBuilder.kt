/*
 * Configures the open-deals-by-stage bar chart on top of the shared core build. Before the data
 * reaches the chart, each data set gets a bullet option with a custom bar shape renderer. The
 * action listener step adds a stacked-bar pre-render callback and a stacked-bar tap listener, both
 * drawing with the theme's plot line colour at 2 dp. The axis steps add a title to the shared X
 * axis, then create and title the Y axis.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context

import com.zoho.charts.model.datasetoption.BulletOption
import com.zoho.charts.plot.handlers.DefaultTapHandler as HighlightHandler
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedBarChartRenderer
import com.zoho.crm.analytics.utils.presentation.zchart.handler.StackedBarTapListener
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.OpenDealsByStagesChartData
import com.zoho.crm.forecasts.presentation.charts.data.ZChartData
import com.zoho.crm.forecasts.presentation.charts.utils.ForecastCurrentOpenDealsByStageBarShapeRenderer

import chart.view.PlotChartView

object OpenDealsByStageChartViewBuilder: ForecastChartViewBuilderCore<OpenDealsByStagesChartData>() {

    override fun setChartActionListener(
        context: Context,
        zChart: PlotChartView,
        data: OpenDealsByStagesChartData,
        parent: ChartViewContainer
    ) {
        // Calls super first, so the DefaultChartActionListener is set before the stacked-bar
        // handlers are added.
        super.setChartActionListener(context, zChart, data, parent)

        val plotLineColor = context.getAttributeColor(R.attr.plotLineColor)

        zChart.setPreRenderCallBack(
            StackedBarChartRenderer(lineColor = plotLineColor, lineWidth = 2.dpInF))

        // The tap listener uses the same colour and 2 dp width as the pre-render callback.
        zChart.tapHandler.listener =
            StackedBarTapListener(true, true, plotLineColor, 2.dpInF, true)

        // If build is asked to attach listeners, attachListeners later replaces this touch
        // listener with another HighlightHandler.
        zChart.touchHandler.listener = HighlightHandler()
    }

    override fun setXAxis(context: Context, zChart: PlotChartView, data: OpenDealsByStagesChartData) {
        super.setXAxis(context, zChart, data)
        zChart.getXAxis().let {
            it.setTitle(data.xAxisLabel)
        }
    }

    override fun setYAxis(context: Context, zChart: PlotChartView, data: OpenDealsByStagesChartData) {
        super.setYAxis(context, zChart, data)

        // The base setYAxis does nothing, so this call is what adds the chart's Y axis.
        createYAxis(context, zChart, data).let {
            it.setTitle(data.yAxisLabel)
        }
    }

    override fun setDataSetOption(context: Context, data: ZChartData) {
        data.dataSets.forEach {
            // An anonymous BulletOption subclass sets the shape renderer in its init block,
            // passing a 3 dp size; every data set gets its own option object.
            it.setOptions(object : BulletOption() {
                init {
                    shapeRenderer = ForecastCurrentOpenDealsByStageBarShapeRenderer(context,
                        3.dpInF)
                }
            })
        }
    }
}
