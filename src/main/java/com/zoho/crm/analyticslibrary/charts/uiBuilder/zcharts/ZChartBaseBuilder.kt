/*
 * Declares the contract for builders that turn a CRM chart model into an Android view, with shared
 * default helpers for the view scaffolding. The default getChartView wraps a ZohoChartContainer in
 * an AnalyticsChartContent and constrains it to fill that content. getOverView places an already
 * sized chart layout into a transparent ConstraintLayout inside a NestedScrollView. Implementers
 * supply sizing, data, axes, plot options, legends, listeners and theming. The companion
 * getChartView picks a concrete builder singleton from the chart type and the shape of its data,
 * then delegates to that builder's build.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView

import chart.view.PlotChartView
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.TargetMeter
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.ChartsData
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * T fixes which chart model a builder accepts, so build and getChartView receive that subtype
 * without casting.
 */
interface ZChartBaseBuilder<T : ZCRMChart> {

    /**
     * Declared to throw ZCRMException, so callers of build, including the companion dispatcher,
     * must be ready to handle it.
     */
    @Throws(ZCRMException::class)
    fun build(
        context: Context,
        chart: T,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View


    /**
     * chartLayout must already carry layout params, because their height is read straight away and
     * sizes both the chart and the wrapping card.
     */
    fun getOverView(context: Context, chartLayout: View, title: String): View {
        // the card's height that setDimensions gave the chart layout
        val height = chartLayout.layoutParams.height
        val constraintLayout = ConstraintLayout(context)
        // A generated id gives the wrapper a unique identity, even when several cards sit in one
        // hierarchy.
        constraintLayout.id = View.generateViewId()
        // The child is added before clone, because clone copies the constraints only of children
        // already present; adding it later would leave it unconstrained.
        constraintLayout.addView(chartLayout)
        val set = ConstraintSet()
        set.clone(constraintLayout)
        // These constraints refer to chartLayout.id, so chartLayout needs an id before this call.
        // The chart spans the card's width and keeps its height (a 0 height with no constraints
        // left it unsized in the scroll view, so the card drew no chart).
        set.constrainWidth(chartLayout.id, 0)
        // The chart keeps the same height that the card is given below, so the card neither clips
        // it nor leaves a gap.
        set.constrainHeight(chartLayout.id, height)
        set.centerHorizontally(chartLayout.id, ConstraintSet.PARENT_ID)
        set.connect(chartLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.applyTo(constraintLayout)
        val params =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        // Only the left and bottom get the 8dp inset, converted to pixels; the top and right stay
        // flush.
        params.setMargins(CommonUtils.dpToPx(8), 0, 0, CommonUtils.dpToPx(8))
        constraintLayout.layoutParams = params
        constraintLayout.setBackgroundColor(Color.TRANSPARENT)
        // The scroll view wraps its content height and uses ConstraintLayout params, so it expects
        // a ConstraintLayout parent; a card taller than its slot scrolls rather than being cut.
        return NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(constraintLayout)
        }
    }

    /**
     * Implementations size the layout for the chart type and view type; getOverView later reads
     * the height this sets.
     */
    fun setDimensions(
        layout: View, chartData: ZChartsData, chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    )

    /**
     * Builds the empty chart host; the data, axes and listener hooks fill the returned content
     * afterwards.
     */
    fun getChartView(
        context: Context, chart: T, chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): AnalyticsChartContent {
        val chartView = ZohoChartContainer(context)
        // Every container gets the same fixed resource id, and the constraints below are keyed on
        // it, so each AnalyticsChartContent should hold only one chart container.
        chartView.id = R.id.chart_container
        chartView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // Scrolling the chart leaves any bottom sheet visible.
        chartView.shouldHideBottomSheetWhileScrolling = false
        val container =
            AnalyticsChartContent(context, chart.id, chartView, chartType)
        container.id = View.generateViewId()
        container.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        container.setBackgroundColor(Color.TRANSPARENT)
        (chartType as? HIChartType)?.let { container.type = it.baseComponentType }
        // The chart is added before clone, for the same reason as in getOverView.
        container.addView(chartView)
        val set = ConstraintSet()
        set.clone(container)
        // A size of 0 means match constraint, so these two sizes take effect only together with
        // the centring constraints below.
        set.constrainHeight(chartView.id, 0)
        set.constrainWidth(chartView.id, 0)
        // centred on the content's edges, so the 0 (match constraint) size fills it: with no
        // constraints the chart drew 0 wide
        set.centerHorizontally(chartView.id, ConstraintSet.PARENT_ID)
        set.centerVertically(chartView.id, ConstraintSet.PARENT_ID)
        set.applyTo(container)
        // The view type is stored on the content, so later hooks can read it from the content
        // itself.
        container.viewType = viewType
        return container
    }

    /**
     * Returns the legend as its own View, built from the chart's ChartContainer and data.
     */
    fun setLegends(
        context: Context, chartContainer: ChartContainer, chartData: ZChartsData, chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View

    /**
     * setData, setXAxes and setYAxes each configure one aspect of the same PlotChartView from the
     * same ZChartsData.
     */
    fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType)
    fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType)
    fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType)

    fun setPlotOptions(
        context: Context, zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    )

    fun setListeners(
        context: Context, chartContent: AnalyticsChartContent, chartContainer: ZohoChartContainer,
        chartType: ChartType, data: ZChartsData
    )

    fun applyTheme(
        context: Context,
        chartContainer: ChartContainer,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    )

    /**
     * The dispatcher works on the base ZCRMChart and casts to Charts or TargetMeter to suit the
     * builder it picks.
     */
    companion object {
        fun getChartView(
            context: Context,
            chart: ZCRMChart,
            chartData: ZChartsData,
            chartType: HIChartType,
            viewType: CommonUtils.Companion.ComponentViewTypeEnum
        ): View {
            //TODO unsupported chartType
            return when (chartType) {
                // With ChartsData, two or more x labels choose X2Y1, one y label chooses X1Y1, and
                // otherwise X1Yn. For example, x labels of size 1 with 3 y labels go to X1Yn. Data
                // that is not ChartsData goes to the target meter builder.
                HIChartType.COLUMN, HIChartType.BAR, HIChartType.SPLINE -> {
                    if (chartData is ChartsData) {
                        when {
                            chartData.xAxesLabel.size > 1 -> {
                                X2Y1UIBuilder.getInstance().build(context, chart as Charts, chartType, viewType)
                            }
                            chartData.yAxesLabel.size == 1 -> {
                                X1Y1UIBuilder.getInstance().build(context, chart as Charts, chartType, viewType)
                            }
                            else -> {
                                X1YnUIBuilder.getInstance().build(context, chart as Charts, chartType, viewType)
                            }
                        }
                    } else {
                        TargetMeterUIBuilder.getInstance().build(
                            context, chart as TargetMeter, chartType,
                            viewType
                        )
                    }
                }

                HIChartType.DONUT,
                HIChartType.PIE,
                HIChartType.FUNNEL,
                -> {
                    // The cast result is discarded; it only fails fast with ClassCastException
                    // when the data is not ChartsData.
                    chartData as ChartsData
                    X1Y1UIBuilder.getInstance().build(context, chart as Charts, chartType, viewType)
                }

                HIChartType.AREA_SPLINE, //2D
                HIChartType.HEATMAP, //2D
                HIChartType.BAR_STACKED,
                HIChartType.COLUMN_STACKED,
                HIChartType.COLUMN_STACKED_100PERCENT,
                HIChartType.BAR_STACKED_100PERCENT,
                -> {
                    // The same fail-fast check is used here; every type in this group uses the
                    // two-dimensional X2Y1 builder whatever the label counts are.
                    chartData as ChartsData
                    X2Y1UIBuilder.getInstance().build(context, chart as Charts, chartType, viewType)
                }

                HIChartType.DIAL_GAUGE_MAX_VALUE,
                HIChartType.TRAFFIC_LIST,
                HIChartType.MULTIPLE_BAR,
                -> {
                    // Gauge and list types need TargetMeterData and a TargetMeter chart, and
                    // either cast throws if they do not match.
                    chartData as TargetMeterData
                    TargetMeterUIBuilder.getInstance().build(
                        context,
                        chart as TargetMeter,
                        chartType,
                        viewType
                    )
                }

                else -> TODO()
            }
        }
    }

}
