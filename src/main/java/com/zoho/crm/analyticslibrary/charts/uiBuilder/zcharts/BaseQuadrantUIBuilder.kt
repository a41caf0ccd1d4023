/*
 * Builds a quadrant chart view, drawn as scatter or bubble, from BaseQuadrantData by running a
 * fixed series of setup steps on a ZohoChartContainer and its PlotChartView. build runs
 * setLegends, setData, setXAxes, setYAxes, setPlotOptions, applyTheme, setDimensions and
 * setListeners in that order. applyTheme must come after setData and setYAxes, because it reads
 * the first data set and the y-axis list those steps fill. Only the last data set picks the marker
 * style and plot options. Each entry's objectData is read by position: the first element is
 * tooltip data, the third-to-last is a report parameter and the second-to-last is the label text.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.chart.axis.Axis
import app.chart.axis.YAxis
import app.chart.axis.YAxis2

import chart.options.PaddedOptions
import chart.options.SizedOptions

import chart.render.Size2
import chart.render.Utils

import chart.view.ChartView
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.DefaultMarkerOption
import com.zoho.charts.model.datasetoption.MarkerOption
import com.zoho.charts.model.datasetoption.ShapeOption
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.plot.formatter.ValueFormatter
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.BaseQuadrant
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.BaseQuadrantData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZoneChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZoneTapEventListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMYAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * Subclasses bind T to a concrete BaseQuadrant and inherit the whole build pipeline, overriding
 * single steps as needed.
 */
abstract class BaseQuadrantUIBuilder<T : BaseQuadrant<*>> :
    ZChartBaseBuilder<T> {
    @Throws(ZCRMException::class)
    override fun build(context: Context,
                       chart: T,
                       chartType: ChartType,
                       viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        val chartView = getChartView(context, chart, chartType, viewType)
        // The inflated layout must hold R.id.chart_container as a ZohoChartContainer, otherwise
        // the cast throws ClassCastException.
        val chartContainer = chartView.findViewById<View>(
            R.id.chart_container
        ) as ZohoChartContainer
        val zChart = chartContainer.chart
        // The built-in tooltip and legend are switched off; selection details leave through the
        // broadcasts sent by the listener from setListeners.
        chartContainer.tooltipView.isEnable = false
        chartContainer.legend.setEnable(false)
        // The cast throws if the chart's componentViewData is not BaseQuadrantData.
        val componentViewData = chart.componentViewData as BaseQuadrantData
        setLegends(context, chartContainer, componentViewData, chartType, viewType)
        // The !! throws NullPointerException if the container holds no chart; every later step
        // relies on zChart being non-null from here on.
        setData(zChart!!, componentViewData, chartType)
        setXAxes(zChart, componentViewData, chartType)
        setYAxes(zChart, componentViewData, chartType)
        setPlotOptions(context, zChart, componentViewData, chartType, viewType)
        applyTheme(context, chartContainer, chartType, viewType);
        setDimensions(chartView, componentViewData, chartType, viewType)
        setListeners(context, chartView, chartContainer, chartType, componentViewData)
        // mutableSetOf keeps first-seen order and drops duplicates, so renderers [SCATTER,
        // SCATTER] give a drawOrder of just [SCATTER].
        val plotTypes = mutableSetOf<PlotType>()
        componentViewData.chartData.dataSets.forEach {
            plotTypes.add(it.renderer)
        }
        zChart.drawOrder = plotTypes.toList()
        // Overview cards are wrapped by getOverView together with the chart name; every other view
        // type returns the bare chart view.
        return if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            getOverView(context, chartView, chart.name)
        } else chartView
    }

    override fun applyTheme(
        context: Context,
        chartContainer: ChartContainer,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        // Card and detail views resolve their colours from different theme attributes.
        val attributeName = if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) com.zoho.crm.analyticslibrary.R.attr.chartCardTheme else com.zoho.crm.analyticslibrary.R.attr.chartDetailTheme
        val chartTheme = ChartTheme(context.contextThemeWrapper.getAttributeValue(attributeName), context)
        val typeface = FontManager.getFont(context, FontManager.Style.Regular)

        val chart=chartContainer.chart
        val dataSets=chart.data.dataSets
        // Only the first data set gets the label colour, and first() throws NoSuchElementException
        // if there are no data sets.
        dataSets.first().apply {
            valueTextColor=chartTheme.dataLabelColor
        }

        // Only the first y axis keeps themed grid lines; with two axes, index 0 gets gridLineColor
        // and index 1 turns transparent, so a single grid is drawn.
        chart.yAxisList.forEachIndexed { index, yAxis ->
            yAxis as YAxis2
            yAxis.textColor=chartTheme.axisTitleColor
            if(index==0) {
                yAxis.gridColor=chartTheme.gridLineColor
            }
            if(index!=0) {
                yAxis.gridColor = Color.TRANSPARENT
            }
            yAxis.setColor(chartTheme.yAxisLabelColor)
            yAxis.setTypeface(typeface)
            yAxis.entries.forEach {
                it.lineColor=chartTheme.plotLineColor
                it.lineWidth = 1f
                // Marker entries become CUSTOM shapes whose drawing block is empty, so only the
                // line, in plotLineColor at width 1, remains visible.
                it.options.setShapeType(MarkerShape.MarkerType.CUSTOM)
                it.options.setShapeDrawable { shape: MarkerShape?, canvas: Canvas?, paint: Paint? ->  }
            }
        }

        // The x axis gets the same colours, typeface and empty marker shapes as the y axes.
        chart.xAxis.also {
            it.setTextColor(chartTheme.axisTitleColor)
            it.setColor(chartTheme.xAxisLabelColor)
            it.setTypeface(typeface)
            it.entries.forEach {
                it.lineColor=chartTheme.plotLineColor
                it.lineWidth = 1f
                it.options.setShapeType(MarkerShape.MarkerType.CUSTOM)
                it.options.setShapeDrawable { shape: MarkerShape?, canvas: Canvas?, paint: Paint? ->  }
            }
        }
    }

    override fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        // Set data to charts
        val data = chartData as BaseQuadrantData

        zChart.setData(data.chartData, true)
        zChart.selectEntries(null)

        val strokeWidth = Utils.convertDpToPixel(1f)
        // The last data set is styled; if there are no data sets the index becomes -1 and the
        // lookup throws.
        val index = data.chartData.dataSetCount.minus(1)
        val dataSet = data.chartData.dataSets[index]
        val labelTextSize = 9f
        dataSet.setValueTextSize(labelTextSize)

        // Scatter points become filled circles with fill and border in the data set colour. The
        // size comes from a dimension truncated to Int and raised to at least 1, so 0.6 px becomes
        // 0 and then 1.
        if (data.chartData.dataSets[index].renderer == PlotType.SCATTER) {
            val scatterOption: ShapeOption = DefaultMarkerOption()
            (data.chartData.dataSets[index] as DataSet2).also {
                scatterOption.shapeProperties.shapeType = MarkerShape.MarkerType.CIRCLE
                scatterOption.shapeProperties.offset = Size2(strokeWidth, strokeWidth)
                scatterOption.shapeProperties.style = Paint.Style.FILL
                scatterOption.shapeProperties.fillColor = data.chartData.dataSets[index].color
                scatterOption.shapeProperties.borderColor = data.chartData.dataSets[index].color
                scatterOption.shapeProperties.size = Math.max(1,zChart.context.resources.getDimension(
                        R.dimen.scatterStrokeWidth).toInt())
                it.setOptions(scatterOption)
            }
        } else if (data.chartData.dataSets[index].renderer == PlotType.BUBBLE) {
            // Bubbles use a circle with a lower border alpha than fill alpha, so the border is
            // fainter than the opaque fill.
            val bubbleOption: ShapeOption = MarkerOption()

            val bubbleProps=bubbleOption.shapeProperties
            bubbleProps.shapeType = MarkerShape.MarkerType.CIRCLE
            bubbleProps.offset = Size2.of(strokeWidth, strokeWidth)
            bubbleProps.size = Math.max(1,zChart.context.resources.getDimension(
                R.dimen.bubbleStrokeWidth).toInt())
            bubbleProps.fillColor = data.chartData.dataSets[index].color
            bubbleProps.borderColor = data.chartData.dataSets[index].color
            bubbleProps.setBorderAlpha(100)
            bubbleProps.setFillAlpha(255)


            data.chartData.dataSets[index].setOptions(bubbleOption)
        }

        // Labels show the second-to-last objectData element; fewer than two elements or a
        // non-String there makes formatting throw.
        data.chartData.dataSets[index].setValueFormatter(object :
            BaseValueFormatter() {
            override fun getFormattedValue(entry: DataEntry2, value: Any?): String {
                // The label is kept second to last in the entry's object data
                return entry.objectData[entry.objectData.lastIndex - 1] as String
            }
        })
    }


    override fun setDimensions(
        layout: View,
        chartData: ZChartsData,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {

        val height: Int
        // Overview cards get full width and a fixed height of 350 dp; detail views fill their
        // parent in both directions.
        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            val layoutParams: ConstraintLayout.LayoutParams
            val cardWidth = ConstraintLayout.LayoutParams.MATCH_PARENT
            height = CommonUtils.dpToPx(350)
            layoutParams = ConstraintLayout.LayoutParams(
                cardWidth,
                height
            )
            layout.layoutParams = layoutParams
        } else {
            val layoutParams: ConstraintLayout.LayoutParams
            val cardWidth = ConstraintLayout.LayoutParams.MATCH_PARENT
            height = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams = ConstraintLayout.LayoutParams(
                cardWidth,
                height
            )
            layout.layoutParams = layoutParams
        }

    }

    override fun setLegends(
        context: Context,
        chartContainer: ChartContainer,
        chartData: ZChartsData,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        // Returns the container's legend unchanged; build has already disabled it.
        val legendView = chartContainer.legend
        return legendView
    }

    override fun setListeners(
        context: Context,
        chartContent: AnalyticsChartContent,
        chartContainer: ZohoChartContainer,
        chartType: ChartType,
        data: ZChartsData
    ) {

        val chart = chartContainer.chart

        // The zone renderer runs before each render; taps go to the zone tap listener.
        chart.setPreRenderCallBack(ZoneChartRenderer())
        chart.tapHandler.listener = ZoneTapEventListener()

        // Only onValueSelected does any work; the other callbacks are left empty.
        chart.setChartActionListener(object : ChartView.ChartActionListener {
            override fun onScrollEnd(zChart: PlotChartView) {

            }

            override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                return false
            }


            override fun onEntryAdded(
                zChart: PlotChartView,
                newAddedEntries: List<DataEntry2>,
                newAddedDataSets: List<DataSet2>?,
                addAtStart: Boolean
            ) {
            }

            override fun onEntryDeleted(
                zChart: PlotChartView,
                addedEntries: List<DataEntry2>,
                deletedDataSets: List<DataSet2>?,
                lastItemDeleted: Boolean
            ) {
            }

            override fun onLegendDataChange(zChart: PlotChartView, legendItems: List<Highlight>?) {
            }

            // Exceptions thrown here are logged and swallowed, such as an empty entry list failing
            // at get(0) or a wrong objectData type failing a cast.
            override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                try {
                    if (entries != null && zChart != null) {
                        // Only the first entry sets the highlighted state, while reports and
                        // tooltips below are built from every selected entry.
                        val entry = entries.get(0)
                        val dataSet =
                            zChart.data.getDataSetForEntry(entry)
                        // The data set's index in the chart and the entry's index inside that data
                        // set together identify the point to mark as selected.
                        val index = zChart.data.getIndexOfDataSet(dataSet)
                        chartContent.setSelectedState(
                            index,
                            dataSet.getIndexInList(entry)
                        )
                        val reportParamList = mutableListOf<Reports.Companion.ReportsParam>()
                        entries.forEach {
                            // The report parameter is the third-to-last objectData element, one
                            // before the label read by the value formatter.
                            val reportParam = it.objectData[it.objectData.lastIndex - 2] as Reports.Companion.ReportsParam
                            reportParamList.add(reportParam)
                        }
                        Reports.broadcastData(context, "title", reportParamList)

                        val toolTipDataList = ArrayList<ToolTipDataSet>(entries.size)
                        entries.forEach {
                            // Tooltip data is the first objectData element of each entry.
                            val axisValue = it.objectData.first() as ToolTipDataSet
                            toolTipDataList.add(axisValue)
                        }
                        ToolTip.broadcastData(context, toolTipDataList)
                    } else {
                        // A null entry list or chart counts as deselection: the reports cache is
                        // cleared and a "reportsCancel" local broadcast is sent.
                        Reports.clearReportsCache()
                        val localBroadcastManager =
                            LocalBroadcastManager.getInstance(context)
                        localBroadcastManager.sendBroadcast(Intent("reportsCancel"))
                    }
                } catch (e: Exception) {
                    ZCRMLogger.logError(e)
                }

            }


        })
    }

    override fun setPlotOptions(
        context: Context,
        zChart: PlotChartView,
        chartData: ZChartsData,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val data = chartData as BaseQuadrantData
        // As in setData, the last data set decides which renderer's options are tuned.
        val index = data.chartData.dataSetCount.minus(1)
        zChart.dataLabelRenderingMode = ChartView.LabelMode.FORCED
        if (data.chartData.dataSets[index].renderer == PlotType.SCATTER) {
            // The safe cast leaves options untouched if none exist for SCATTER or they are another
            // type. Min and max come from the same dimension, so every scatter point has the same
            // size.
            val scatterOptions = zChart.plotOptions[PlotType.SCATTER] as? PaddedOptions
            if (scatterOptions != null) {
                scatterOptions.minShapeSize =  context.resources.getDimension(R.dimen.scatterSize)
                scatterOptions.maxShapeSize =  context.resources.getDimension(R.dimen.scatterSize)
                scatterOptions.shapeSizeLimit = 200f
            }

        } else if(data.chartData.dataSets[index].renderer == PlotType.BUBBLE ) {
            // Bubble sizes are bounded by two dimensions, giving the range that bubble values are
            // drawn into.
            val options = zChart.plotOptions[PlotType.BUBBLE] as? SizedOptions
            if (options != null) {
                options.minSize = context.resources.getDimension(R.dimen.bubbleMinSize)
                options.maxSize = context.resources.getDimension(R.dimen.bubbleMaxSize)
            }
        }
    }

    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        val xAxis = zChart.getXAxis()
        // Up to 13 labels in automatic mode, on a linear scale with no axis line or ticks.
        xAxis.setLabelCountAndMode(13, Axis.LabelMode.AUTO)
        xAxis.setLabelPosition(YAxis.LabelPosition.BOTTOM)
        xAxis.setScaleType(Axis.ScaleType.LINEAR)
        xAxis.setLabelsEnabled(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setTicksVisible(false)
        xAxis.setMaxLabelSize(CommonUtils.dpToPx(64f))
        xAxis.setPreferredSize(CommonUtils.dpToPx(64f))
        xAxis.setLabelsEnabled(true)
        val fontManager = FontManager
        xAxis.setTypeface(fontManager.getFont(zChart.context, FontManager.Style.Regular))
        xAxis.setTypeface2( fontManager.getFont(zChart.context,FontManager.Style.Regular));
        // Taps on the x axis go to ZCRMXAxisEventHandler.
        xAxis.handler.listener = ZCRMXAxisEventHandler()
    }

    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        // Each call adds a new left-side axis rather than reusing one, so calling it twice leaves
        // two y axes, and applyTheme then makes the second one's grid transparent.
        val yAxis = zChart.addYAxis().apply { setAxisDependency(YAxis2.AxisDependency.LEFT) }
        yAxis.setLabelRotation(0)
        yAxis.setLabelOffset(45f)
        yAxis.setLabelCountAndMode(9, Axis.LabelMode.AUTO)
        yAxis.setDrawAxisLine(false)
        yAxis.setMaxLabelSize(CommonUtils.dpToPx(64f))
        yAxis.setPreferredSize(CommonUtils.dpToPx(64f))
        yAxis.setLabelsEnabled(true)
        yAxis.setScaleType(Axis.ScaleType.LINEAR)
        val fontManager = FontManager
        yAxis.setTypeface(fontManager.getFont(zChart.context,FontManager.Style.Regular));
        yAxis.setTypeface2( fontManager.getFont(zChart.context,FontManager.Style.Regular));
        // Taps on the y axis go to ZCRMYAxisEventHandler.
        yAxis.handler.listener = ZCRMYAxisEventHandler()

    }


}
