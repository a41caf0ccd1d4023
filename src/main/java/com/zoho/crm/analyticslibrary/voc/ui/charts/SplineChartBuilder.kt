/*
 * Builds a themed spline chart for one voice-of-customer chart data set and returns it wrapped in
 * a card view. `build` is the only entry point. It styles the data sets, creates the chart
 * container and hands the data to the chart. Then it configures the axes, viewport adjusters,
 * theme colours, overview height, legend and initial selection, in that order. Listeners are
 * attached last, because the selection callback needs the finished card view. Tap, tooltip and
 * legend handling are wired only for detail views whose meta has tooltip data.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import app.rangeslider.LegendView2 as LegendView

import chart.options.FlagOptions

import chart.render.Size2
import chart.render.Utils

import legend.LegendStyle

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import chart.view.ChartView
import chart.view.PlotChartView

import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMSplineChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.plotadjuster.SplineMinWidthPlotAdjuster
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getXAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getYAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVSingleLineTapListener

import java.lang.ref.WeakReference

/**
 * Stateless singleton. All configuration steps are private and are reached only through `build`.
 */
object SplineChartBuilder {

    /**
     * Colours the legend text and every axis with the theme's primary text colour and regular
     * font. `build` calls `setLegends` after this, so the legend text style set here is replaced
     * there.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {

        val typeface = FontManager.getFont(mContext, FontManager.Style.Regular)

        val zChart = chartContainer.chart
        val zChartLegend = chartContainer.legend

        val primaryColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)

        if (zChartLegend != null) {
            val legendStyle = LegendStyle()
            legendStyle.color = primaryColor
            legendStyle.textSize = 14f
            legendStyle.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            zChartLegend.textStyle = legendStyle
        }
        zChart?.yAxisList?.let {
            for (yAxis in it) {
                yAxis.color = primaryColor
                yAxis.typeface = typeface
            }
        }

        if (zChart != null) {
            zChart.xAxis?.let {
                it.color = primaryColor
                it.typeface = typeface
            }
        }
    }

    /**
     * Passes null to `selectEntries` after the data and styling are in place. `build` runs this
     * before any selection listener is attached.
     */
    private fun disableDrawingValues(chart: PlotChartView) {
        chart.selectEntries(null)
    }

    /**
     * The X axis is built before the Y axis. The spline type is passed as both the chart type and
     * the component type.
     */
    private fun setAxes(mContext: Context, mViewType: CommonUtils.Companion.ComponentViewTypeEnum, zChart: PlotChartView, viewData: ZCRMAChartViewData) {
        val axes = ZCRMAAxes(mContext, mViewType, zChart, viewData, chartType = ZCRMBaseComponent.Type.SPLINE, componentType = ZCRMBaseComponent.Type.SPLINE)
        axes.buildX()
        axes.buildY()
    }

    /**
     * Mutates the shared data sets in place, so the styles reach the chart that later receives the
     * same `chartData`. Throws if `dataSets` is null. Highlights and value labels are turned off
     * for each set.
     */
    private fun setColorsAndOptions(data: ZCRMAChartViewData){
        for (dataSet in data.chartData.dataSets!!){
            dataSet.isHighlightEnabled = false
            dataSet.setDrawValues(false)
            // The same pixel value is used for the marker's width and height so the circle marker
            // keeps its shape.
            val radius = Utils.toPixels(8f)

            val options = LineOption()
            options.mode= LineOption.LineMode.MONOTONE
            options.lineWidth = 6
            val shapeProps = options.shapeProperties

            shapeProps.setShapeType(MarkerShape.MarkerType.CIRCLE)
            // Border and fill both take the data set's own colour at alpha 255, so markers are
            // opaque and match their line.
            shapeProps.borderColor = dataSet.color
            shapeProps.fillColor = dataSet.color
            shapeProps.fillAlpha = 255
            shapeProps.borderAlpha = 255

            shapeProps.offset = Size2.create(radius, radius)
            dataSet.options = options
        }
    }


    private fun setDimensions(mViewType: CommonUtils.Companion.ComponentViewTypeEnum, chartContainer: ZCRMVOCChartContainer) {
        // Only overview cards are shrunk. Detail views keep the `MATCH_PARENT` height set in
        // `build`.
        if (mViewType.isOverView()){
            // Once laid out, fix the height to 90% of the measured height
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // The listener removes itself first. Without this, the height change and
                    // `requestLayout` would trigger another global layout and shrink the card by
                    // 10% on every pass.
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height = chartContainer.measuredHeight
                    // Example: a measured height of 500 px becomes 450 px.
                    chartContainer.layoutParams.height = (chartContainer.layoutParams.height * 0.9).toInt()
                    chartContainer.requestLayout()
                }
            })
        }
    }

    /**
     * `build` calls this after `setPlotOptions`, so this dimension-based minimum point spacing is
     * the adjuster set last.
     */
    private fun setIPlotAdjuster(zChart: PlotChartView) {
        zChart.setViewportAdjuster(SplineMinWidthPlotAdjuster(type = PlotChartView.PlotType.LINE, minWidth = zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)))
    }

    /**
     * `build` enables the legend only when there is more than one data set. The text colour comes
     * from `legendValueColor`, replacing the style from `applyTheme`.
     */
    private fun setLegends(context: Context, chartContainer: ZCRMVOCChartContainer, isEnabled: Boolean): View {
        val legend = chartContainer.legend
        legend.setEnable(isEnabled)
        legend.setPosition(LegendView.Position2.BOTTOM)

        val legendStyle = LegendStyle()
        legendStyle.textSize = 14f
        legendStyle.typeface = context.getRegularTypeface()
        legendStyle.color = context.getAttributeColor(R.attr.legendValueColor)
        legend.textStyle = legendStyle

        val props = ShapeProperties()
        props.setShapeType(MarkerShape.MarkerType.CIRCLE)
        props.style = Paint.Style.FILL
        props.borderAlpha = 255
        // Legend markers are filled 10dp circles.
        props.offset = Size2(CommonUtils.dpToPx(10f), CommonUtils.dpToPx(10f))

        legend.cellStyle = props

        // Assumes the legend sits in a `RelativeLayout`. Other layout params would make this cast
        // throw.
        val layoutParams = chartContainer.legend.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16))

        return chartContainer.legend
    }

    /**
     * The scroll handler is always set. The renderer, tap listener, chart actions and legend
     * actions are set only when `hasTooltip` is true.
     */
    private fun setListeners(context: Context, chartContainer: ZCRMVOCChartContainer, chartContent: VocAnalyticsChartContent, actionListener: VOCChartActionListener?, hasTooltip: Boolean) {
        val chart = chartContainer.chart

        chart.scrollHandler.listener = ZCRMScrollHandler()

        if (hasTooltip) {
            chart.preRenderCallBack = ZCRMSplineChartRenderer(false)
            chart.tapHandler.listener = ZCRMVSingleLineTapListener(false)

            chart.setChartActionListener(object : ChartView.ChartActionListener {
                val legend = chartContainer.legend

                // Always reports the data as non-empty.
                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                override fun onEntryAdded(zChart: PlotChartView, entries: List<DataEntry>?, dataSets: List<DataSet>?, dataSetAdded: Boolean) {
                    // The `!!` on `legend` throws if the container has no legend when entries
                    // change.
                    ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend!!)
                }

                override fun onEntryDeleted(zChart: PlotChartView, entries: List<DataEntry>?, dataSets: List<DataSet>?, dataSetRemoved: Boolean) {
                    ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend!!)
                }

                override fun onLegendDataChange(zChart: PlotChartView, list: List<Highlight>?) {
                    legend.setEntries(list)
                }

                override fun onScrollEnd(zChart: PlotChartView) {

                }

                // With both entries and a chart, this marks the entries as selected in the card.
                // It then reports, for each entry and in order, the first element of its
                // `objectData` as a string; `first()` throws if that data is empty. Otherwise it
                // sends a local `tooltipClose` broadcast.
                override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry>?) {
                    if (entries != null && zChart != null) {
                        chartContent.setSelectedState(entries)
                        actionListener?.onDataClicked(entries.map {
                            it.objectData.first().toString()
                        })
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("tooltipClose"))
                    }
                }
            })
            // The legend listener reaches the container only through a `WeakReference`.
            chartContainer.legend.setLegendActionListener(ZCRMLegendActionListener(WeakReference(chartContainer)))
        }
    }

    /**
     * Text colour and font come from the themed context. The text size reuses the 16 padding value
     * as a raw float.
     */
    private fun setNoDataView(mContext: Context, zChart: PlotChartView) {
        var noData = Paint()
        noData.color = mContext.getContextThemeWrapper().getAttributeColor(R.attr.errorViewMessageTextColor)
        noData.textSize = UI.Padding.dp16.toFloat()
        noData.typeface = FontManager.getFont(mContext.getContextThemeWrapper(), FontManager.Style.Regular)
        zChart.noDataPaint = noData
        zChart.noDataText = mContext.getString(R.string.zcrma_no_data_available)
    }

    /**
     * Acts only when the chart has line plot options. It unchecks the flag and sets a 50dp minimum
     * width, which `setIPlotAdjuster` then sets again.
     */
    private fun setPlotOptions(zChart: PlotChartView){
        val lineOptions = zChart.plotOptions.get(PlotChartView.PlotType.LINE) as FlagOptions?
        if(lineOptions != null){
            lineOptions.checked = false
            zChart.setViewportAdjuster(SplineMinWidthPlotAdjuster(type = PlotChartView.PlotType.LINE, minWidth = CommonUtils.dpToPx(50f)))
        }
    }

    /**
     * Order matters here. Data sets are styled before `setData`, configuration follows `setData`,
     * and listeners come after the card view exists.
     */
    internal fun build(context: Context, vocChartData: SingleChartData.SplineChartData, mViewType: CommonUtils.Companion.ComponentViewTypeEnum, actionListener : VOCChartActionListener?): View {
        // The wrapper is discarded, but it shares `chartData`, so the styles apply to the data set
        // on the chart below.
        setColorsAndOptions(ZCRMAChartViewData(vocChartData.chartData))
        val chartContainer = ZCRMVOCChartContainer(context.getContextThemeWrapper(), ZCRMBaseComponent.Type.SPLINE, mViewType)
        chartContainer.id = View.generateViewId()

        // Overview cards start at the fixed card size and are later reduced by `setDimensions`.
        val height = if(mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
        chartContainer.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,height)

        // Throws if the container did not create a chart.
        val zChart = chartContainer.getChart()!!

        setNoDataView(context, zChart)
        // The container's own tooltip view is switched off.
        chartContainer.tooltipView.setEnable(false)

        zChart.setData(vocChartData.chartData, true)

        val viewData = ZCRMAChartViewData(vocChartData.chartData)
        viewData.xAxisLabel = vocChartData.componentMeta.getXAxisLabel()
        viewData.yAxisLabel = vocChartData.componentMeta.getYAxisLabel()

        setAxes(context,mViewType,zChart, viewData)
        setPlotOptions(zChart)
        setIPlotAdjuster(zChart)
        applyTheme(context, chartContainer)
        setDimensions(mViewType,chartContainer)
        setLegends(context, chartContainer, zChart.data.dataSets.count() > 1)
        disableDrawingValues(zChart)

        val chartsContent = VocAnalyticsChartContent(context, vocChartData.id, chartContainer).also {
            val id = View.generateViewId()
            it.id = id
            it.setBackgroundColor(context.getAttributeColor(R.attr.componentCardBackgroundColor))
            it.addView(chartContainer)
            // Width and height of 0 under `ConstraintSet` mean match-constraint, so the chart
            // fills the card's constraints.
            val set = ConstraintSet()
            set.clone(it)
            set.constrainWidth(chartContainer.id, 0)
            set.constrainHeight(chartContainer.id, 0)
            set.applyTo(it)
            it.viewType = mViewType
        }

        // Interaction is wired only in detail view, and only when the component meta carries
        // tooltip data.
        setListeners(context, chartContainer, chartsContent, actionListener, vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView())

        return chartsContent
    }
}
