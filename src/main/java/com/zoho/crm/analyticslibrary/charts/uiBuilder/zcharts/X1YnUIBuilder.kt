/*
 * Builds a chart view with one shared ordinal X axis and one Y axis for each data set, and wires
 * up its tap, legend and selection callbacks. The build method fetches the ChartsData for the
 * chart's own type and inflates the root layout. It then configures the chart in a fixed order:
 * data first, then axes, plot options, theme, size and listeners. Selecting a value does not use
 * the chart's built-in tooltip. Instead it broadcasts report parameters through Reports and
 * tooltip rows through ToolTip, and an empty selection sends a cancel broadcast.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import app.chart.axis.Axis
import app.chart.axis.LineStyle
import app.chart.axis.YAxis
import app.chart.axis.YAxis2
import android.content.Context
import android.content.Intent
import android.graphics.DashPathEffect
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.ChartsData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedLineTapListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMYAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter.ZCRMAxisFormatter
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import chart.view.ChartView
import chart.view.PlotChartView

/**
 * Single shared builder; the private constructor means instances come only from getInstance.
 */
class X1YnUIBuilder private constructor() : X1Y1UIBuilder() {
    companion object {
        private var instance: X1YnUIBuilder? = null
        /**
         * The first call creates the builder and every later call returns that same object.
         */
        fun getInstance(): X1YnUIBuilder {
            if (instance == null) {
                instance = X1YnUIBuilder()
            }
            return instance!!
        }
    }

    override fun build(
        context: Context,
        chart: Charts,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {

        // Throws ClassCastException if the entry stored under the chart's own type is missing or
        // is not ChartsData.
        val chartData = chart.componentViewData[chart.chartType] as ChartsData

        val rootLayout = getChartView(context, chart, chartType, viewType)
        val chartContainer =
            rootLayout.findViewById<ZohoChartContainer>(R.id.chart_container)!!

        val zChart = chartContainer.chart
        // The container's tooltip is switched off because onValueSelected broadcasts tooltip data
        // itself.
        chartContainer.tooltipView.setEnable(false)
        // The !! throws if the container holds no chart.
        setIPlotAdjuster(zChart!!, chartType, chartData)

        // set chart legends
        if (chartType !in listOf(HIChartType.PIE, HIChartType.DONUT, HIChartType.FUNNEL)) {
            setLegends(rootLayout.context, chartContainer, chartData, chartType, viewType)
        }

        // setData must run before setXAxes and setYAxes, because it sets the rotation that both of
        // them read through isRotated().
        setData(zChart, chartData, chartType)

        setXAxes(zChart, chartData, chartType)

        setYAxes(zChart, chartData, chartType)

        setPlotOptions(context, zChart, chartData, chartType, viewType)

        applyTheme(context, chartContainer, chartType, viewType)

        setDimensions(rootLayout, chartData, chartType, viewType)

        setListeners(context, rootLayout, chartContainer, chartType, chartData)


        // Throws ClassCastException if chartType is a ChartType other than HIChartType.
        setChartActionListener(context, rootLayout, chartContainer, chartType as HIChartType, chartData)

        // The overview view type wraps the layout with the chart's name; every other view type
        // returns the layout itself.
        return if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            getOverView(context, rootLayout, chart.name)
        } else {
            rootLayout
        }
    }

    override fun setChartActionListener(
        context: Context,
        chartContent: AnalyticsChartContent,
        chartContainer: ZohoChartContainer,
        chartType: HIChartType,
        data: ZChartsData
    ) {
        val chartsData = data as ChartsData
        val legendView = chartContainer.legend
        chartContainer.chart.setChartActionListener(object : ChartView.ChartActionListener {
            // Always reports the data as non-empty.
            override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                return false
            }

            override fun onEntryAdded(
                zChart: PlotChartView,
                entries: List<DataEntry2>?,
                dataSets: List<DataSet2>,
                dataSetAdded: Boolean
            ) {
                // After the shared add handling, any highlights are cleared and the chart is
                // redrawn so no stale selection stays visible.
                ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legendView)
                zChart.updateHighlightsForEntries(emptyList())
                zChart.invalidate()
            }

            override fun onEntryDeleted(
                zChart: PlotChartView,
                entries: List<DataEntry2>?,
                dataSets: List<DataSet2>,
                dataSetRemoved: Boolean
            ) {
                // Same as onEntryAdded: shared delete handling, then clear highlights and redraw.
                ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legendView)
                zChart.updateHighlightsForEntries(emptyList())
                zChart.invalidate()
            }

            override fun onLegendDataChange(zChart: PlotChartView, dataHighlights: List<Highlight>?) {
                // Legend entries update only when the legend is enabled and the chart has more
                // than one data set; a single-set chart ignores legend changes.
                if (legendView.isEnabled() && zChart.data.dataSets.size>1) {
                    zChart.updateHighlightsForEntries(emptyList())
                    zChart.invalidate()
                    legendView.setEntries(dataHighlights)
                }
            }

            override fun onScrollEnd(zChart: PlotChartView) {}

            // A null entry list or chart is treated as a deselection and goes to the else branch.
            override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                if (entries != null && zChart!=null) {
                    // Heatmap entries keep the report parameter at objectData[1] and the tooltip
                    // row at objectData[2]; other types use indices 0 and 1.
                    val extraIndex = if (chartType == HIChartType.HEATMAP) 1 else 0
                    // Only the first selected entry drives the broadcasts; an empty list would
                    // throw here.
                    Reports.broadcastData(context, "title", entries[0].objectData[extraIndex] as Reports.Companion.ReportsParam)
                    val componentIndex = if (chartType == HIChartType.HEATMAP) 2 else 1
                    // Column and bar charts show a single tooltip row for the tapped entry, with
                    // the bullet in its data set's color.
                    if(chartType in arrayOf(HIChartType.COLUMN,HIChartType.BAR)) {
                        val entry = entries[0]
                        val set = zChart.data.getDataSetForEntry(entry)!!
                        val color = set.getColor()
                        // The row title is the label's mapped value, or empty when the label is
                        // not in valueLabelMap.
                        val rowTitle = ((chartsData).valueLabelMap[entry.label] as String?) ?: ""
                        val toolTipRow= (entry.objectData[componentIndex] as ToolTipRow.Default).apply {
                            bulletColor = color
                        }
                        val toolTipData : ArrayList<ToolTipRow> = arrayListOf(toolTipRow)
                        val toolTipDataSet = ToolTipDataSet(rowTitle, toolTipData)
                        // The aggregate label repeats the single row's label.
                        toolTipDataSet.aggregateLabel = toolTipRow?.label.toString()
                        ToolTip.broadcastData(context,toolTipDataSet)
                    }else {
                        // For other chart types, rows come from every data set that draws icons
                        // and has an entry at the tapped label, grouped by the mapped label key.
                        val toolTipDataSources = hashMapOf<String, ArrayList<ToolTipRow>>()
                        for (set in zChart.data.dataSets) {
                            if (set.isDrawIcons()) {
                                val entry = set.getEntryForLabel(entries[0].label)
                                if (entry != null) {
                                    // The !! throws if an entry's label has no mapping in
                                    // valueLabelMap.
                                    val key = (chartsData).valueLabelMap[entry.label]!!
                                    // The first row for a key starts a new list and later rows are
                                    // appended. For example, two icon-drawing sets with entries
                                    // whose labels map to the same key give one group with two
                                    // rows.
                                    if (!toolTipDataSources.containsKey(key)) {
                                        val toolTipRow= (entry.objectData[componentIndex] as ToolTipRow.Default).apply {
                                            bulletColor = set.getColor()
                                        }
                                        val toolTipData : ArrayList<ToolTipRow> = arrayListOf(toolTipRow)
                                        toolTipDataSources[key] = toolTipData
                                    } else {
                                        val toolTipRow= (entry.objectData[componentIndex] as ToolTipRow.Default).apply {
                                            bulletColor = set.getColor()
                                        }
                                        toolTipDataSources[key]!!.add(toolTipRow)
                                    }
                                }
                            }
                        }
                        // One ToolTipDataSet is built per key; hashMapOf does not keep insertion
                        // order, so group order is not fixed.
                        val dataSets = ArrayList<ToolTipDataSet>(toolTipDataSources.size)
                        for (map in toolTipDataSources) {
                            dataSets.add(ToolTipDataSet(map.key, map.value))
                        }
                        ToolTip.broadcastData(context,dataSets)
                    }
                } else {
                    // On deselection the reports cache is cleared and listeners are told through a
                    // local "reportsCancel" broadcast.
                    Reports.clearReportsCache()
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("reportsCancel"))
                }
            }
        })
    }

    override fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val collectionChartData = chartData as ChartsData
        // Every type except column and spline is drawn rotated, including bar.
        zChart.setRotated(chartType !in listOf(HIChartType.COLUMN,HIChartType.SPLINE ))
        zChart.setData(collectionChartData.data, true)
    }

    override fun setListeners(
        context: Context,
        chartContent: AnalyticsChartContent,
        chartContainer: ZohoChartContainer,
        chartType: ChartType,
        data: ZChartsData
    ) {
        // Spline charts replace the tap and scroll listeners that the base setup installed, so the
        // super call must come first.
        super.setListeners(context, chartContent, chartContainer, chartType, data)
        if(chartType == HIChartType.SPLINE) {
            chartContainer.chart.tapHandler.listener = StackedLineTapListener(true)
            chartContainer.chart.scrollHandler.listener = ZCRMScrollHandler()
        }
    }

    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val collectionChartData = chartData as ChartsData
        // The X axis is ordinal, with labels at the bottom, up to 12 labels in auto mode, and
        // limited label sizes.
        zChart.getXAxis().apply {

            typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
            typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)

            scaleType = Axis.ScaleType.ORDINAL
            labelPosition = YAxis.LabelPosition.BOTTOM
            setCentered(false)
            isLabelsShown = true
            setLineWidth(1f)
            setLineWidthSet(false)
            setLabelCountAndMode(12,Axis.LabelMode.AUTO)
            setReversed2(false)
            // The axis is drawn inside only when the chart is rotated, matching the Y axes.
            setInside(zChart.isRotated())

            labelMaxWidth = 45f
            maxLabelSize =CommonUtils.dpToPx(64f)
            preferredSize = CommonUtils.dpToPx(64f)
            setLabelsLimited(true)
            // Throws if xAxesLabel is empty.
            title = collectionChartData.xAxesLabel[0]

            // Axis values are turned into display text through valueLabelMap.
            formatter = ZCRMAxisFormatter(collectionChartData.valueLabelMap)

            handler.listener = ZCRMXAxisEventHandler()
        }
    }

    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val collectionChartData = chartData as ChartsData

        // Adds one Y axis per data set. Unrotated, the first goes LEFT and the rest RIGHT;
        // rotated, the sides swap. For example, three sets unrotated give LEFT, RIGHT, RIGHT.
        collectionChartData.data.dataSets.forEachIndexed { index, _ ->
            val axis = if (zChart.isRotated()) {
                zChart.addYAxis(
                    if (index < 1) {
                        YAxis2.AxisDependency.RIGHT
                    } else {
                        YAxis2.AxisDependency.LEFT
                    }
                )
            } else {
                zChart.addYAxis(
                    if (index < 1) {
                        YAxis2.AxisDependency.LEFT
                    } else {
                        YAxis2.AxisDependency.RIGHT
                    }
                )
            }
            // Only the first axis is centered, and it carries the benchmark line when limitY is
            // set.
            if(index == 0) {
                axis.setCentered(true)
                collectionChartData.limitY?.let {
                    // The limit is converted through Double to Float to position the line.
                    val lineStyle = LineStyle(it.toDouble().toFloat())
                    lineStyle.setLabel(zChart.context.getString(R.string.zcrma_benchmark))
                    axis.addEntry(lineStyle)
                }
            }


            axis.apply {
                setVisible(true)
                setLabelRotation(index)
                // Tick labels are hidden on every Y axis; each axis keeps its title and dash
                // style.
                setLabelsShown(false)
                setInside(zChart.isRotated())
                setAxisDash(DashPathEffect(floatArrayOf(CommonUtils.dpToPx(6f), CommonUtils.dpToPx(2f)), 0f))
                // yAxesLabel needs at least as many entries as there are data sets, or this
                // indexing throws.
                title = collectionChartData.yAxesLabel[index]
                maxLabelSize =CommonUtils.dpToPx(64f)
                preferredSize = CommonUtils.dpToPx(64f)
                setLabelsLimited(true)
                typeface = getRegularTypeface(zChart.context)
                typeface2 = getRegularTypeface(zChart.context)

                handler.listener = ZCRMYAxisEventHandler()
            }
        }
    }

    /**
     * Returns true for every chart this builder produces.
     */
    override fun shouldHighlightAllPoints(): Boolean {
        return true
    }
}
