/*
 * Builds and wires the chart view for charts with two dimensions and one measure on top of
 * X1Y1UIBuilder, branching on chart type for stacked, 100% stacked, spline and heatmap variants.
 * build() inflates the content, then runs setData, setXAxes, setYAxes, setPlotOptions, applyTheme,
 * setDimensions and setListeners in that order, because later steps read state that earlier ones
 * leave on the chart, such as its rotation. For 100% stacked charts, a value formatter fills
 * entryLabels with percentage text while the chart formats values, and onValueSelected later reads
 * that map to extend tooltip rows. A selection broadcasts report parameters and tooltip data,
 * while a cleared selection empties the report cache and broadcasts a cancel intent.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import com.zoho.charts.plot.formatter.BaseValueFormatter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chart.axis.Axis
import app.chart.axis.ColorScale
import app.chart.axis.LineStyle
import app.chart.axis.YAxis
import app.chart.axis.YAxis2
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.formatter.ValueFormatter
import chart.options.ChartStyle
import chart.options.RingOptions
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType as CHART_TYPES
import com.zoho.crm.analyticslibrary.charts.is100PercentStacked
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.ChartsData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMHeatmapTapHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMYAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter.ZCRMAxisFormatter
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter.ZCRMYAxisLabelFormatter
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * The private constructor means callers get one shared builder through getInstance, so entryLabels
 * outlives a single build() call and is shared by every chart it builds.
 */
internal class X2Y1UIBuilder private constructor() : X1Y1UIBuilder() {
    companion object {
        private var instance: X2Y1UIBuilder? = null
        fun getInstance(): X2Y1UIBuilder
        {
            // The builder is created on the first call, and every later call returns that same
            // object.
            if (instance == null) {
                instance = X2Y1UIBuilder()
            }
            return instance!!
        }
    }

    // Percentage labels of 100% stacked entries, filled by the value formatter and shown in the tooltip
    private val entryLabels = HashMap<DataEntry2?, String?>()
    /**
     * The pattern keeps at most one decimal and drops a trailing zero, so 42.56 becomes "42.6" and
     * 50.0 becomes "50".
     */
    private val decimalFormatter by lazy { DecimalFormat("#0.#") }

    override fun build(
        context: Context,
        chart: Charts,
        chartType: ChartType,
        viewType: ComponentViewTypeEnum
    ): View {

        // The data is looked up under the chart's own chartType key, and the cast throws if that
        // key has no ChartsData.
        val chartData = chart.componentViewData[chart.chartType] as ChartsData
        val chartContent = getChartView(
            context,
            chart,
            chartType,
            viewType
        )

        // The non-null assertion throws if the inflated content has no view with this id.
        val chartContainer = chartContent.findViewById<ZohoChartContainer>(R.id.chart_container)!!
        val zChart = chartContainer.chart
        // Only heatmaps get a continuous legend, which suits a colour scale rather than one entry
        // per data set.
        chartContainer.legend.setContinuousLegend(chartType == CHART_TYPES.HEATMAP)

        // The built-in tooltip is turned off because onValueSelected broadcasts tooltip data to be
        // shown elsewhere.
        chartContainer.tooltipView.setEnable(false)

        this.setIPlotAdjuster(zChart!!, chartType, chartData)

        // Pie, donut and funnel skip the shared legend setup.
        if (chartType !in arrayOf(CHART_TYPES.PIE, CHART_TYPES.DONUT, CHART_TYPES.FUNNEL)) {
            setLegends(chartContent.context, chartContainer, chartData, chartType,viewType)
        }
        // Values are drawn, but the formatter returns an empty string, so no text appears on the
        // bars. Its only effect is to record each entry's label, for example 33.33 is stored as
        // "33.3%".
        if (chartType.is100PercentStacked()) {
            chartData.data.dataSets.forEach { dataSet ->
                (dataSet as DataSet2).setDrawValues(true)
                dataSet.valueFormatter =
                    object : BaseValueFormatter() {
                        override fun getFormattedValue(entry: DataEntry2?, dataSetValue: Any?): String? {
                            if (entry != null) {
                                entryLabels.put(
                                    entry,
                                    decimalFormatter.format(dataSetValue) + "%"
                                )
                            }
                            return ""
                        }
                    }
            }
        }
        // setData has to run before setYAxes, because setYAxes reads zChart.isRotated, which
        // setData sets.
        this.setData(zChart, chartData, chartType)

        this.setXAxes(zChart, chartData, chartType)

        this.setYAxes(zChart, chartData, chartType)

        this.setPlotOptions(context, zChart, chartData, chartType,viewType)

        this.applyTheme(context,chartContainer, chartType,viewType)

        this.setDimensions(chartContent, chartData, chartType,viewType)

        this.setListeners(context, chartContent, chartContainer, chartType, chartData)

        // The overview variant wraps the chart content together with the chart name, and every
        // other view type returns the content unchanged.
        val view = if (viewType == ComponentViewTypeEnum.OVERVIEW) {
            getOverView(context, chartContent, chart.name)
        } else {
            chartContent
        }

        return view

    }

    override fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        (chartData as ChartsData).run {
            // Every type outside this list is drawn rotated, so the stacked bar types lie
            // horizontal while stacked columns, splines and heatmaps stay upright.
            zChart.setRotated(
                chartType !in arrayOf(
                    CHART_TYPES.COLUMN_STACKED,
                    CHART_TYPES.COLUMN_STACKED_100PERCENT,
                    CHART_TYPES.SPLINE,
                    CHART_TYPES.AREA_SPLINE,
                    CHART_TYPES.HEATMAP
                )
            )
            zChart.setData(data, true)

            if(chartType == CHART_TYPES.HEATMAP){
                zChart.colorAxis.run {
                    // Heatmap cell colours run linearly from transparent at the low end to
                    // heatMapColor at the high end.
                    customColors = intArrayOf(Color.TRANSPARENT, heatMapColor)
                    scaleType = ColorScale.ScaleType.LINEAR
                }

                zChart.tapHandler.listener = ZCRMHeatmapTapHandler()
                zChart.scrollHandler.listener = ZCRMScrollHandler()

                // Heatmap cell labels show the second objectData item rather than the numeric
                // value.
                zChart.defaultValueFormatter = object : BaseValueFormatter() {
                    override fun getFormattedValue(
                        entry: DataEntry2,
                        dataSetValue: Any
                    ): String? {
                        // getOrNull gives null when objectData has fewer than two items, and the
                        // label then falls back to "-".
                        return entry.objectData.getOrNull(1)?.toString() ?:"-"
                    }
                }
            }
        }
    }

    override fun setListeners(
        context: Context,
        chartContent: AnalyticsChartContent,
        chartContainer: ZohoChartContainer,
        chartType: ChartType,
        data: ZChartsData
    ) {
        val chartData = data as ChartsData
        val zChart = chartContainer.chart
        // The cast assumes every ChartType passed here is a HIChartType.
        this.setChartTypeSpecificListeners(zChart, chartType as CHART_TYPES)
        val legend = chartContainer.legend
        chartContainer.chart.setChartActionListener(object : ChartView.ChartActionListener {
            // Returning false means this listener never reports the chart as empty.
            override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                return false
            }

            override fun onEntryAdded(
                zChart: PlotChartView,
                entries: MutableList<out DataEntry2>?,
                dataSets: MutableList<out DataSet2>,
                dataSetAdded: Boolean
            ) {
                // After entries change, highlights are cleared and the chart is redrawn, so no
                // stale selection points at changed data.
                ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend)
                zChart.updateHighlightsForEntries(listOf())
                zChart.invalidate()
            }

            override fun onEntryDeleted(
                zChart: PlotChartView,
                entries: MutableList<out DataEntry2>?,
                dataSets: MutableList<out DataSet2>,
                dataSetRemoved: Boolean
            ) {
                ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend)
                zChart.updateHighlightsForEntries(listOf())
                zChart.invalidate()
            }

            override fun onLegendDataChange(
                zChart: PlotChartView,
                highlights: MutableList<out Highlight>?
            ) {
                // The legend follows highlight changes only when it is enabled and there is more
                // than one data set, or always for a heatmap.
                if ((legend.isEnabled && zChart.data.dataSets.size > 1) || chartType == CHART_TYPES.HEATMAP) {
                    zChart.updateHighlightsForEntries(listOf())
                    zChart.invalidate()
                    legend.setEntries(highlights)
                }
            }

            override fun onScrollEnd(zChart: PlotChartView) {
            }

            override fun onValueSelected(
                zChart: PlotChartView?,
                entries: MutableList<out DataEntry2>?
            ) {
                // A null entry list or chart is treated as a deselection and handled in the else
                // branch.
                if (entries != null && zChart != null) {
                    // Any failure while building the tooltip is logged as non-fatal. That includes
                    // an empty entry list, an entry found in no data set, or objectData of an
                    // unexpected type, and nothing is broadcast.
                    try {
                        // Only the first entry sets the selected state and supplies the report
                        // parameter and tooltip title.
                        val entry = entries[0]
                        val dataSet =
                            zChart.data.getDataSetForEntry(
                                entry
                            )
                        val dataIndex = zChart.data.getIndexOfDataSet(dataSet)
                        val dataEntryIndex = dataSet.getIndexInList(entry)
                        chartContent.setSelectedState(dataIndex,dataEntryIndex)
                        // Heatmap entries hold the report parameter at index 2 and the tooltip row at index 3
                        val reportsParam =
                            entries[0].objectData[if (chartType == CHART_TYPES.HEATMAP) {
                                2
                            } else {
                                0
                            }] as? Reports.Companion.ReportsParam
                        reportsParam?.run {
                            Reports.broadcastData(context, "title", this)
                        }

                        // The tooltip row sits at index 3 for heatmaps and at index 1 for every
                        // other type, matching the report index chosen above.
                        val labelPos = if (chartType == CHART_TYPES.HEATMAP) {
                            3
                        } else {
                            1
                        }
                        val rows: ArrayList<ToolTipRow> = arrayListOf()
                        for (entry in entries) {
                            // Each selected entry is matched to its data set by searching every
                            // data set for an equal value, and the assertion throws, caught below,
                            // if none matches.
                            val dataSet =
                                zChart.data.dataSets.find {
                                    val findEntry = it.values.find {
                                        it == entry
                                    }
                                    entry == findEntry
                                }!!
                            // Heatmap rows get no bullet colour, since cell colour comes from the
                            // colour scale rather than the data set.
                            val color = if (chartType != CHART_TYPES.HEATMAP) {
                                dataSet.color
                            } else null
                            // With a recorded label, a row value of "1,200" and a label of "25%"
                            // becomes "1,200 (25%)". Without one, the row is used unchanged.
                            val toolTipRow = if (chartType.is100PercentStacked()) {
                                val v = entryLabels.get(entry)
                                val d = entry.objectData[labelPos] as ToolTipRow.Default
                                if (v != null) {
                                    d.copy(value = (d.value?.toString() ?: "") + " (" + v + ")")
                                } else {
                                    d
                                }
                            } else {
                                entry.objectData[labelPos] as ToolTipRow.Default
                            }
                            toolTipRow.run {
                                bulletColor = color
                            }
                            rows.add(toolTipRow)
                        }
                        // The title is the display label mapped from the first entry's x label, or
                        // an empty string when the map has no such key.
                        val title =
                            (data as ChartsData).valueLabelMap[entries[0].getXLabel()]
                        val toolTipSet = ToolTipDataSet(
                            title ?: "",
                            rows
                        )
                        // yAxisList[0] is the axis that setYAxes adds, and its title becomes the
                        // tooltip's aggregate label.
                        toolTipSet.aggregateLabel = (zChart.yAxisList[0] as YAxis2).title

                        ToolTip.broadcastData(context, toolTipSet)
                    } catch (e: Exception) {
                        AnalyticsLogger.handleNonFatalException(e)
                    }
                } else {
                    // On deselection, cached report data is cleared and a "reportsCancel" intent
                    // goes out through LocalBroadcastManager.
                    Reports.clearReportsCache()
                    val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                    val i = Intent("reportsCancel")
                    localBroadcastManager.sendBroadcast(i)
                }

            }

        })

        // The legend listener holds the container through a WeakReference, so it does not keep the
        // container alive by itself.
        chartContainer.legend.setLegendActionListener(
            ZCRMLegendActionListener(WeakReference(chartContainer))
        )
    }

    override fun setPlotOptions(
        context: Context,
        zChart: PlotChartView, chartData: ZChartsData,
        chartType: ChartType,
        viewType: ComponentViewTypeEnum
    ) {
        val chartData = chartData as ChartsData
        // The parent options are applied first, and the branches below then override them per
        // type.
        super.setPlotOptions(context, zChart, chartData, chartType,viewType)

        // The safe cast makes this a no-op when no bar option exists.
        if (chartType == CHART_TYPES.COLUMN_STACKED || chartType == CHART_TYPES.COLUMN_STACKED_100PERCENT
            || chartType == CHART_TYPES.BAR_STACKED || chartType == CHART_TYPES.BAR_STACKED_100PERCENT
        ) {
            (zChart.plotOptions[PlotChartView.PlotType.BAR] as? ChartStyle)?.stacked = true
        } else if (chartType == CHART_TYPES.HEATMAP) {
            (zChart.plotOptions[PlotChartView.PlotType.HEAT_MAP] as RingOptions).run {
                zIndex = 0
                // Heatmap cells are fixed at 64 dp wide and 56 dp tall.
                cellWidth = CommonUtils.dpToPx(64f)
                cellHeight = CommonUtils.dpToPx(56f)
                showLabels = true
            }
        }
    }

    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val isHeatMap = chartType == CHART_TYPES.HEATMAP
        val chartData = chartData as ChartsData
        val xAxis = zChart.xAxis
        xAxis.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
        xAxis.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
        // The x axis is ordinal, so each category takes one slot, and ZCRMAxisFormatter maps slot
        // values to labels through valueLabelMap.
        xAxis.scaleType = Axis.ScaleType.ORDINAL
        xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
        xAxis.isCentered = false
        // For heatmaps the x-axis labels are hidden.
        xAxis.isLabelsShown = !isHeatMap
        xAxis.setReversed(false)
        xAxis.setLabelMaxWidth(45f)
        // The title comes from the first x-axis label, and the cast throws if that item is not a
        // String.
        xAxis.setTitle(chartData.xAxesLabel[0] as String)
        xAxis.setMaxLabelSize(CommonUtils.dpToPx(64f))
        xAxis.setPreferredSize(CommonUtils.dpToPx(64f))
        xAxis.setLabelsLimited(true)
        xAxis.handler.listener = ZCRMXAxisEventHandler()
        xAxis.setFormatter(ZCRMAxisFormatter(chartData.valueLabelMap))
    }

    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val chartData = chartData as ChartsData
        // The axis is added on the left, then moved to the right when the chart is rotated, which
        // depends on setData having already set rotation.
        var yAxis = zChart.addYAxis(YAxis2.AxisDependency.LEFT)
        if (zChart.isRotated) {
            yAxis.setAxisDependency(YAxis2.AxisDependency.RIGHT)
        } else {
            yAxis.setAxisDependency(YAxis2.AxisDependency.LEFT)
        }
        // Labels are hidden on every y axis this builder creates.
        yAxis.isLabelsShown = false

        yAxis.setFormatter(
            if (chartType == CHART_TYPES.HEATMAP) {
                yAxis.setScaleType(Axis.ScaleType.ORDINAL)
                ZCRMAxisFormatter(chartData.valueLabelMap)
            } else {
                ZCRMYAxisLabelFormatter(chartType.is100PercentStacked())
            }
        )
        // Values are centred on the axis for every type except heatmap.
        yAxis.isCentered = chartType != CHART_TYPES.HEATMAP
        // The axis line is dashed with 6 dp dashes and 2 dp gaps, starting at offset 0.
        yAxis.axisDash =
            DashPathEffect(
                floatArrayOf(
                    CommonUtils.dpToPx(6f),
                    CommonUtils.dpToPx(2f)
                ), 0f
            )
        yAxis.setTitle(chartData.yAxesLabel[0] as String)
        yAxis.setMaxLabelSize(CommonUtils.dpToPx(64f))
        yAxis.setPreferredSize(CommonUtils.dpToPx(64f))
        yAxis.setLabelsLimited(true)
        yAxis.setLabelsLimited(true)
        // Rotated charts draw the y axis inside the plot area.
        yAxis.setInside(zChart.isRotated)
        yAxis.handler.listener = ZCRMYAxisEventHandler()
        yAxis.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
        yAxis.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)

        // When limitY is set, a line labelled with the benchmark string is added at that value.
        // For example, a limit of 500 draws a line at 500 on this axis.
        chartData.limitY?.let {
            val lineStyle = LineStyle(it.toDouble().toFloat())
            lineStyle.label = zChart.context.getString(R.string.zcrma_benchmark)
            yAxis.addEntry(lineStyle)
        }
    }
}
