/*
 * Builds the Android view for an anomaly-detector line chart. build takes the data for the chart's
 * current period and configures one chart container step by step: legend, data, x axis, y axis,
 * line options, theme, size, listeners and viewport adjuster. It then returns either the detail
 * view or the overview wrapper. The order matters because later steps read what earlier ones
 * created: setPlotOptions walks the datasets set by setData, and applyTheme walks the y axis added
 * by setYAxes. Chart selections become tooltip broadcasts, and clearing a selection sends a local
 * cancel broadcast.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import chart.util.OffsetF
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import app.chart.axis.Axis
import app.chart.axis.YAxis as XAxis

import app.rangeslider.LegendView2 as LegendView

import chart.render.Alignment
import chart.render.Size2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.AnomalyDetectorData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMSplineChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedLineTapListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.plotadjuster.SplineMinWidthPlotAdjuster
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMYAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface

import chart.view.ChartView
import chart.view.PlotChartView

import legend.LegendStyle

import java.lang.ref.WeakReference

/**
 * Keeps no per-chart state in its fields; every setting is written onto the views passed in or
 * returned, so the one instance from the companion object serves every chart.
 */
internal class AnomalyUIBuilder : ZChartBaseBuilder<ZChartAnomalyDetector> {

    companion object {

        private var instance: AnomalyUIBuilder? = null

        /**
         * Creates the builder on the first call and returns that same object on every later call.
         */
        fun getInstance(): AnomalyUIBuilder {
            if (instance == null) {
                instance = AnomalyUIBuilder()
            }
            return instance!!
        }
    }

    override fun build(
        context: Context,
        chart: ZChartAnomalyDetector,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        val chartView = getChartView(context, chart, chartType, viewType)
        val chartContainer = chartView.findViewById<View>(R.id.chart_container) as ZohoChartContainer
        val zChart = chartContainer.chart
        // Only the detail view gets 16dp of horizontal padding; the overview layout is wrapped
        // later by getOverView instead.
        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) {
            chartView.setPadding(CommonUtils.dpToPx(16), 0, CommonUtils.dpToPx(16), 0)
        }
        // Data is looked up by the chart's current period type; the cast throws if there is no
        // entry for that period or the entry is not ZChartsData.
        val data = chart.componentViewData[chart.periodType] as ZChartsData
        // The legend is set up first so its measured height is known before the chart container is
        // laid out.
        setLegends(context, chartContainer, data, chartType, viewType)
        setData(zChart!!, data, chartType)
        setXAxes(zChart, data, chartType)
        setYAxes(zChart, data, chartType)
        setPlotOptions(context, zChart, data, chartType, viewType)
        // applyTheme runs after setYAxes, so the axis it colors already exists, and its grid width
        // replaces the one set there.
        applyTheme(context, chartContainer, chartType, viewType)
        setDimensions(chartView, data, chartType, viewType)
        setListeners(context, chartView, chartContainer, chartType, data)
        // The adjuster is given a minimum width read from a dimension resource, applied to the
        // line plot type.
        zChart.setViewportAdjuster(
            SplineMinWidthPlotAdjuster(
                type = PlotChartView.PlotType.LINE,
                minWidth = context.resources.getDimension(R.dimen.minDistanceBetweenPoints)
            )
        )
        // The container's own tooltip is turned off; tooltip content is instead sent by
        // onValueSelected through ToolTip.broadcastData.
        chartContainer.tooltipView.setEnable(false)
        // In overview mode the chart view is wrapped by the base builder together with the chart's
        // name; every other view type gets the chart view itself.
        return if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
            getOverView(context, chartView, chart.name) else chartView
    }

    /**
     * Builds a filled circle marker whose fill and border both take the given color, at full
     * opacity. When the color is null, the fill becomes transparent and the border color keeps its
     * ShapeProperties default. The size, 8dp by default, is used for both the width and the height
     * of the offset.
     */
    private fun getMarkerProperties(
        context: Context,
        @ColorInt strokeColor: Int?,
        size: Float = CommonUtils.dpToPx(8f)
    ): ShapeProperties {
        val shapeProperties = ShapeProperties()
        shapeProperties.style = Paint.Style.FILL_AND_STROKE
        shapeProperties.fillColor = strokeColor ?: Color.TRANSPARENT
        shapeProperties.borderAlpha = 255
        shapeProperties.fillAlpha = 255
        strokeColor?.let { shapeProperties.borderColor = it }
        shapeProperties.shapeType = MarkerShape.MarkerType.CIRCLE
        shapeProperties.setOffset(Size2(size, size))
        return shapeProperties
    }

    /**
     * Uses the card theme attribute for the overview and the detail theme attribute otherwise,
     * resolved through the themed context. It then colors every y axis, the x axis and the legend
     * text from that theme.
     */
    override fun applyTheme(
        context: Context,
        chartContainer: ChartContainer,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val themeType = if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme
        val theme = ChartTheme(
            context.contextThemeWrapper.getAttributeValue(themeType),
            context
        )

        val yAxisList = chartContainer.chart.getYAxisList()
        for (yAxis in yAxisList) {
            // setYAxes set the grid width to 0.2dp, but this later call leaves it at 1f, so 1f is
            // the value that stays.
            yAxis.gridWidth = 1f
            yAxis.gridColor = theme.gridLineColor
            yAxis.textColor = theme.axisTitleColor
            yAxis.setColor(theme.yAxisLabelColor)
        }

        val xAxis = chartContainer.chart.xAxis
        xAxis.setColor(theme.xAxisLabelColor)
        xAxis.textColor = theme.axisTitleColor
        // Keeps any existing legend style and only changes its text color.
        val legendStyle = chartContainer.legend.textStyle ?: LegendStyle()
        legendStyle.color = theme.legendValueColor
        chartContainer.legend.textStyle = legendStyle
    }

    override fun getOverView(context: Context, view: View, name: String): View {
        return super.getOverView(context, view, name)
    }

    /**
     * Throws ClassCastException unless the data is AnomalyDetectorData. Highlighting is turned on
     * for every dataset so taps can select entries and reach onValueSelected. Icon offsets are
     * zeroed and value labels are hidden on all datasets.
     */
    override fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        chartData as AnomalyDetectorData
        zChart.setData(chartData.chartData, true)
        zChart.getData().getDataSets().forEach { it.setHighlightEnabled(true) }
        zChart.getData().getDataSets().forEach { it.iconsOffset = OffsetF(0f, 0f) }
        zChart.getData().getDataSets().forEach { it.setDrawValues(false) }
    }

    override fun getChartView(
        context: Context,
        chartComponent: ZChartAnomalyDetector,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): AnalyticsChartContent {
        return super.getChartView(context, chartComponent, chartType, viewType)
    }

    /**
     * Installs the scroll, tap and pre-render handlers, then a chart action listener that feeds
     * the legend and the tooltip, then a legend listener.
     */
    override fun setListeners(
        context: Context,
        chartContent: AnalyticsChartContent,
        chartContainer: ZohoChartContainer,
        chartType: ChartType,
        data: ZChartsData
    ) {
        chartContainer.chart.scrollHandler.listener = ZCRMScrollHandler()
        chartContainer.chart.tapHandler.listener = StackedLineTapListener(true)
        chartContainer.chart.setPreRenderCallBack(ZCRMSplineChartRenderer(true))

        // The anonymous listener reads the container's legend once, when it is created, and reuses
        // it in every callback; add and delete events are passed on to ZChartsUtils along with
        // that legend.
        chartContainer.chart.setChartActionListener(object : ChartView.ChartActionListener {
            val legend = chartContainer.legend
            override fun onEntryAdded(
                zChart: PlotChartView,
                entries: List<DataEntry>?,
                dataSets: List<DataSet>,
                dataSetAdded: Boolean
            ) =
                ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend!!)

            override fun onEntryDeleted(
                zChart: PlotChartView,
                entries: List<DataEntry>?,
                dataSets: List<DataSet>,
                dataSetRemoved: Boolean
            ) =
                ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend!!)

            override fun onLegendDataChange(
                zChart: PlotChartView,
                dataList: List<Highlight>?
            ) {
                // The legend shows whatever highlights the chart reports, including null.
                legend.setEntries(dataList)
            }

            override fun onScrollEnd(zChart: PlotChartView) {}

            // Always answers false, so this listener never reports the chart data as empty.
            override fun checkEmptyData(zChart: PlotChartView): Boolean = false

            override fun onValueSelected(
                zChart: PlotChartView?,
                entries: List<DataEntry>?
            ) {
                // A null chart or a null entry list means the selection was cleared; that case
                // runs the else branch, which clears the reports cache and broadcasts
                // "reportsCancel".
                if (zChart != null && entries != null) {
                    // Only the first selected entry is used, so the list is expected to be
                    // non-empty.
                    val entry = entries[0]
                    val dataSet = zChart.data.getDataSetForEntry(entry)
                    val dataSetIndex = zChart.data.getIndexOfDataSet(dataSet)
                    val entryIndex = dataSet.getIndexInList(entry)
                    // The selection is passed to the content view as a pair of dataset index and
                    // entry index within that dataset.
                    chartContent.setSelectedState(dataSetIndex, entryIndex)

                    //Need to define list here; and will update them once we get the data set in that particular index
                    val data = HashMap<String, ArrayList<ToolTipRow>>()
                    val xValue = entry.xString
                    data[xValue] = ArrayList()

                    // Collects tooltip rows from every dataset at the same x label. For example,
                    // if two series each have one row for "Jan", the list holds two rows in
                    // dataset order; a dataset with no entry for that label adds nothing.
                    for (i in zChart.data.dataSets) {
                        val sliceEntry = i.getEntryForLabel(entry.xString)
                        sliceEntry?.toolTipRows?.forEach {
                            data[entry.xString]!!.add(it as ToolTipRow)
                        }
                    }

                    // The map holds one key only, xValue, so firstOrNull returns it; the empty
                    // list is a fallback that is only used if no key exists.
                    val viewData = ToolTipDataSet(
                        entry.xString,
                        data[data.keys.firstOrNull()] ?: ArrayList()
                    )
                    ToolTip.broadcastData(context, viewData)
                } else {
                    Reports.clearReportsCache()
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("reportsCancel"))
                }
            }
        })

        // The legend listener holds the container through a WeakReference, so this listener does
        // not keep the container alive.
        chartContainer.legend.setLegendActionListener(ZCRMLegendActionListener(WeakReference(chartContainer)))
    }

    /**
     * Replaces the layout params entirely: width always matches the parent, and height is a fixed
     * 350dp in overview mode and matches the parent otherwise.
     */
    override fun setDimensions(
        layout: View,
        chartData: ZChartsData,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val height =
            if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) CommonUtils.dpToPx(
                350
            ) else ConstraintLayout.LayoutParams.MATCH_PARENT
        layout.layoutParams =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * Puts the legend at the bottom, swaps in the regular typeface while keeping any existing
     * style, and draws each legend cell as a filled 12dp circle.
     */
    override fun setLegends(
        context: Context,
        chartContainer: ChartContainer,
        chartData: ZChartsData,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        chartData as AnomalyDetectorData
        val legendView = chartContainer.legend
        legendView.setPosition(LegendView.Position2.BOTTOM)
        val style = legendView.textStyle ?: LegendStyle()
        style.typeface = context.getRegularTypeface()
        chartContainer.legend.textStyle = style
        val shapeProperties = ShapeProperties()
        shapeProperties.shapeType = MarkerShape.MarkerType.CIRCLE
        shapeProperties.style = Paint.Style.FILL
        shapeProperties.borderAlpha = 255
        shapeProperties.setOffset(Size2(CommonUtils.dpToPx(12f), CommonUtils.dpToPx(12f)))
        legendView.cellStyle = shapeProperties
        // Measures the legend against the screen's size in pixels, so its height is known here,
        // before layout, for use in the layout listener below.
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        legendView.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val legendHeight = legendView.measuredHeight
        // Once laid out, shrink the chart by the legend's height
        chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes it run once; without this, every later layout
                // pass would subtract the legend height again.
                chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // For example, a container laid out 700px tall with a 60px legend gets a height of
                // 640px.
                chartContainer.layoutParams.height = chartContainer.height - legendHeight
            }
        })
        return legendView!!
    }

    /**
     * Must run after setData because it walks the datasets already on the chart. Each dataset gets
     * the regular font and a fresh LineOption with a 2dp line, monotone interpolation and a circle
     * marker in the dataset's own color.
     */
    override fun setPlotOptions(
        context: Context,
        zChart: PlotChartView,
        chartData: ZChartsData,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        chartData as AnomalyDetectorData
        zChart.data.dataSets.forEach {
            it.typeface =
                FontManager.getFont(zChart.context, FontManager.Style.Regular)
            val options = LineOption()
            options.lineWidth = CommonUtils.dpToPx(2)
            options.mode = LineOption.LineMode.MONOTONE
            options.setShapeProperties(
                getMarkerProperties(
                    context,
                    it.color
                )
            )
            it.setOptions(options)
        }
    }

    /**
     * Sets up the x axis as an ordinal scale, with one slot per category, and labels at the
     * bottom. It asks for 12 labels in auto mode, caps label size and preferred size at 64dp, and
     * uses 12dp text.
     */
    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        chartData as AnomalyDetectorData
        val xAxis = zChart.xAxis
        xAxis.scaleType = Axis.ScaleType.ORDINAL
        xAxis.labelPosition = XAxis.LabelPosition.BOTTOM
        xAxis.setCentered(false)
        xAxis.setLabelsShown(true)
        xAxis.setLineWidth(1f)
        xAxis.setLineWidthSet(false)
        xAxis.setLabelCountAndMode(12, Axis.LabelMode.AUTO)
        xAxis.setReversed(false)
        xAxis.setInside(false)
        xAxis.maxLabelSize = CommonUtils.dpToPx(64f)
        xAxis.setPreferredSize(CommonUtils.dpToPx(64f))
        xAxis.setLabelsLimited(true)
        xAxis.textSize = CommonUtils.dpToPx(12f).toFloat()
        xAxis.labelMaxWidth = -45f
        // The title is the first x axis label, so xAxesLabels must not be empty.
        xAxis.title = chartData.xAxesLabels[0]
        xAxis.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
        xAxis.handler.listener = ZCRMXAxisEventHandler()
    }

    /**
     * Adds a new y axis on every call rather than reusing one. Its labels are hidden, its title
     * comes from the first y axis label, and it is centered.
     */
    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        chartData as AnomalyDetectorData
        val yAxis = zChart.addYAxis()
        yAxis.setLabelsShown(false)
        yAxis.setLabelRotation(0)
        yAxis.maxLabelSize = CommonUtils.dpToPx(64f)
        yAxis.setPreferredSize(CommonUtils.dpToPx(64f))
        yAxis.setLabelsLimited(true)
        yAxis.title = chartData.yAxesLabels[0]
        yAxis.isCentered = true
        // The dash pattern is 6dp drawn, then 2dp skipped, starting at phase 0.
        yAxis.setAxisDash(DashPathEffect(floatArrayOf(CommonUtils.dpToPx(6f), CommonUtils.dpToPx(2f)), 0f))
        // This grid width does not last, because applyTheme later sets the grid width of every y
        // axis to 1f.
        yAxis.gridWidth = CommonUtils.dpToPx(0.2f)
        yAxis.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
        yAxis.handler.listener = ZCRMYAxisEventHandler()
    }
}
