/*
 * Shows a bar chart in Compose by hosting a PlotChartView-based container inside AndroidView. The
 * factory builds the container once and sets up the legend and both axes through the helper
 * functions below. The update block runs on recomposition. It loads the data and the render
 * callback and applies the bar plot options. It then clears the selection or restores it from
 * chartState, and hooks the tooltip data listener that reports taps back through showDataCard and
 * onValueSelected. In detail view, the tap and scroll handlers are swapped for ones that close the
 * data card.
 */
package com.zoho.crm.ziaprediction.ui.charts

import android.content.Context
import android.content.res.Resources
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import app.chart.axis.Axis
import app.chart.axis.YAxis as XAxis
import app.chart.axis.YAxis2 as YAxis

import chart.view.PlotChartView

import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.container.ChartLayoutContainer as ChartContainer
import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.charts.plot.handlers.DefaultScrollHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.BarChartData
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.chart.event_handlers.XAxisEventHandler
import com.zoho.crm.ziaprediction.data.chart.event_handlers.YAxisEventHandler
import com.zoho.crm.ziaprediction.data.chart.listeners.ZCRMLegendActionListener
import com.zoho.crm.ziaprediction.data.chart.listeners.SingleBarTapHandler
import com.zoho.crm.ziaprediction.data.chart.listeners.ZCRMBarChartRenderer
import com.zoho.crm.ziaprediction.data.chart.listeners.highlightSelectedShapes
import com.zoho.crm.ziaprediction.data.chart.plot_adjusters.ZCRMABarPlotAdjuster
import com.zoho.crm.ziaprediction.data.chart.scroll_handlers.PredictionScrollHandler
import com.zoho.crm.ziaprediction.data.configs.Style
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.commons.PopupLabelConfig
import com.zoho.crm.ziaprediction.ui.commons.PredictionChartContainer
import com.zoho.crm.ziaprediction.ui.commons.showTooltip
import com.zoho.crm.ziaprediction.ui.theme.Colors
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.dpToPx
import com.zoho.crm.ziaprediction.util.isDetailView
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isOverview

import chart.render.Size2 as Size

import app.rangeslider.LegendView2 as LegendView

import chart.options.ChartStyle as BarPlotOptions

import legend.LegendStyle

import java.lang.ref.WeakReference

/**
 * chartState carries the same shape that onValueSelected emits: an entry index and a list of
 * series indices. A caller can store the reported value and pass it back, so the highlighted bar
 * survives recomposition.
 */
@Composable
internal fun BarChart(
    chartData: BarChartData,
    onClicked: (() -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)?,
    closeDataCard: (() -> Unit)?,
    onValueSelected: ((Int, List<Int>) -> Unit)? = null,
    chartState: Pair<Int, List<Int>>? = null,
    moduleName:String
) {
    val context = LocalContext.current
    val isLandScape = isLandscape()
    // Read during composition; the update block uses it to decide whether the tap and scroll
    // handlers close the data card.
    val isDetailView = isDetailView()
    val colors = ZiaPredictionTheme.colors
    val barChartData = chartData.chartData

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The factory runs once per view instance, so axis and legend setup happens only once,
        // while the update block repeats with the latest captured values.
        AndroidView(
            factory = {
                PredictionChartContainer(context) {
                    onClicked?.invoke()
                }.apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    // The chart uses LinearLayout params, so it fills the container rather than
                    // the Compose slot directly.
                    chart.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    tooltipView.isEnable = false
                    // With a single dataset there is nothing for a legend to tell apart, so it is
                    // turned off instead of styled.
                    if (chartData.chartData.dataSets.size == 1) {
                        legend.setEnable(false)
                    } else {
                        setLegendProperties(context, this, colors)
                    }
                    setXAxis(chart, chartData.xAxis.title, colors)
                    // Index 0 selects the left axis. Its title is the count string resource
                    // formatted with moduleName.
                    setYAxis(
                        0,
                        chart,
                        context.getString(
                            R.string.zcrma_deals_count,
                            moduleName
                        ),
                        colors
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(if (isOverview()) 1f else .9f),
            update = { container ->
                val chart = container.chart
                chart.setData(barChartData, true)
                chart.setPreRenderCallBack(ZCRMBarChartRenderer(colors = colors))
                setBarPlotOptions(
                    zChart = chart,
                    isStacked = false,
                    isPortrait = !isLandScape
                )
                chart.updatePlot(true)
                chart.invalidate()
                if (chartState == null) {
                    // A null chartState means nothing should be selected. Pending and current
                    // selections are both dropped and shapes refreshed, so a previously
                    // highlighted bar is cleared.
                    chart.pendingSelections.clear()
                    chart.selectEntries(null)
                    chart.refreshShapes()
                    chart.invalidate()
                } else {
                    // Each series index is mapped to its dataset, then the entry at
                    // chartState.first is taken from each. For example, (2, [0, 1]) selects the
                    // third entry of the first two datasets.
                    val dataSets =
                        chartState.second.map { seriesIndex -> chart.data.getDataSetByIndex(seriesIndex) }
                    val entries =
                        dataSets.map { dataSet -> dataSet.getEntryAt(chartState.first) }

                    chart.selectEntries(entries)

                    // The highlight is applied to the bar shapes directly. If the bar plot object
                    // is missing or of another type, the as? cast yields null and highlighting is
                    // skipped.
                    val barShapeHolder =
                        chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder
                    barShapeHolder?.shapeSet?.let { highlightSelectedShapes(it, entries) }

                    chart.invalidate()
                }
                chart.scrollHandler.handler = DefaultScrollHandler()

                // Reports the first tapped entry as data card content and as (entry index, series index)
                container.tooltipView.setDataChangeListener { data ->
                    if (!data.isNullOrEmpty()) {
                        // Only the first tapped entry is used, even when several are reported.
                        val entry = data.first()
                        // Entries whose data is not ToolTipData show no card, but their selection
                        // is still reported below.
                        val toolTipData = entry.data as? ToolTipData
                        toolTipData?.let {
                            showDataCard?.invoke(it)
                        }
                        // Dataset lookup and its index give the series, and the position inside
                        // that dataset gives the entry index, the same pair that chartState later
                        // feeds back.
                        val dataSet = chart.data.getDataSetForEntry(entry)
                        val seriesIndex = chart.data.getIndexOfDataSet(dataSet)
                        val entryIndex = dataSet.getIndexInList(entry)
                        // The series is wrapped in a one-element list, matching the List<Int> that
                        // chartState expects.
                        onValueSelected?.invoke(entryIndex, listOf(seriesIndex))
                    }
                    null
                }
                if (isDetailView) {
                    // Outside detail view the DefaultScrollHandler assigned above stays in place,
                    // and the tap handler is left unchanged.
                    chart.tapHandler.handler = SingleBarTapHandler {
                        closeDataCard?.invoke()
                    }
                    chart.scrollHandler.handler = PredictionScrollHandler{
                        closeDataCard?.invoke()
                    }
                }
            },
        )

    }
}

/**
 * Sets stacking and orientation-dependent spacing on the bar plot options. If the BAR options are
 * not a BarPlotOptions, only the viewport adjuster is set.
 */
fun setBarPlotOptions(
    zChart: PlotChartView, isStacked: Boolean, isPortrait: Boolean
) {
    (zChart.plotOptions[PlotChartView.PlotType.BAR] as? BarPlotOptions)?.let {
        it.stacked = isStacked
        // Landscape uses larger values than portrait: border, left and right grow by 1.5x (100 to
        // 150, 80 to 120) and top grows from 25 to 40.
        when (isPortrait) {
            true -> {
                it.borderWidth = 100f
                it.paddingLeft = 100f
                it.paddingTop = 25f
                it.paddingRight = 80f
            }

            false -> {
                it.borderWidth = 150f
                it.paddingLeft = 150f
                it.paddingTop = 40f
                it.paddingRight = 120f
            }
        }
        // Kept equal to stacked, so drawing follows the stacking flag.
        it.drawStacked = isStacked
    }

    // densityDpi / 160 is the dp-to-pixel factor, so this passes 42dp in pixels. At 480 dpi that
    // is 3.0 * 42 = 126. It reads system display metrics, not the chart's context.
    zChart.viewportAdjuster = ZCRMABarPlotAdjuster(
        PlotChartView.PlotType.BAR,
        Resources.getSystem().displayMetrics.densityDpi / 160.0f * 42
    )
}

/**
 * Turns the legend on at the bottom with themed text, circular filled markers and an action
 * listener.
 */
fun setLegendProperties(
    context: Context, container: ChartContainer, colors: Colors
) {
    container.legend.setEnable(true)
    container.legend.textStyle = LegendStyle().apply {
        typeface = ZCRMPrediction.configs.getTypeFace(context, Style.REGULAR)
        color = colors.primaryTextColor.toArgb()
    }
    container.legend.position = LegendView.Position2.BOTTOM

    container.legend.cellStyle = ShapeProperties().apply {
        shapeType = MarkerShape.MarkerType.CIRCLE
        style = Paint.Style.FILL
        borderAlpha = 255
        // The 12dp marker offset converted to pixels, e.g. 24 px at 320 dpi.
        offset = Size(
            12 * (Resources.getSystem().displayMetrics.densityDpi / 160.0f),
            12 * (Resources.getSystem().displayMetrics.densityDpi / 160.0f)
        )
    }

    // The listener holds the container through a WeakReference, so the listener alone does not
    // keep the container reachable.
    container.legend.setLegendActionListener(
        ZCRMLegendActionListener(WeakReference(container))
    )
}

/**
 * Sets up an ordinal bottom axis with themed text, label sizes capped at 64dp, a title, a label
 * formatter and a tap popup for labels.
 */
fun setXAxis(
    zChart: PlotChartView,
    axisLabel: String,
    colors: Colors
) {
    val xAxis = zChart.xAxis
    xAxis.typeface = ZCRMPrediction.configs.getTypeFace(zChart.context, Style.REGULAR)
    xAxis.typeface2 = ZCRMPrediction.configs.getTypeFace(zChart.context, Style.REGULAR)
    xAxis.scaleType = Axis.ScaleType.ORDINAL
    xAxis.labelPosition = XAxis.LabelPosition.BOTTOM
    xAxis.isCentered = false
    xAxis.isLabelsShown = true
    xAxis.textSize = 12f
    xAxis.isInside = false
    xAxis.barWidthRatio = 0.0
    xAxis.labelMaxWidth = -45f
    xAxis.maxLabelSize = dpToPx(64f)
    xAxis.preferredSize = dpToPx(64f)
    xAxis.title = axisLabel
    xAxis.setTitleSize(dpToPx(12f))
    xAxis.isLabelsLimited = true
    // 8dp of top padding in pixels, separating labels from the plot.
    xAxis.padding.setBounds(
        0f,
        8 * (Resources.getSystem().displayMetrics.densityDpi / 160.0f),
        0f,
        0f
    )
    xAxis.axisColor = colors.primaryTextColor.toArgb()
    xAxis.textColor = colors.primaryTextColor.toArgb()
    xAxis.formatter = object : BaseValueFormatter() {
        // Drops the part of the label from the first underscore on
        override fun getAxisLabel(label: String?, axis: Axis?): String {
            // A null label becomes an empty string rather than failing.
            if (label == null) return ""
            val index = label.indexOf("_", startIndex = 0, ignoreCase = false)
            if (index < 0) return label
            // Cuts from the first underscore to the end, e.g. "North_East" becomes "North". A
            // label without an underscore is returned as is by the check above.
            val subString = label.removeRange(index, label.length)
            return subString
        }
    }
    // Tapping a label shows a popup with its text. x is the label's own offset, and y is the
    // chart's window y plus the label's y offset.
    xAxis.handler.listener = XAxisEventHandler { labelShape ->
        val location = IntArray(2)
        // getLocationInWindow fills [x, y]; only y is used.
        xAxis.chart.getLocationInWindow(location)
        showTooltip(
            xAxis.chart,
            PopupLabelConfig(labelShape.text, labelShape.offsetX.toInt(), location[1] + labelShape.offsetY.toInt()).apply {
                typeface = ZCRMPrediction.configs.getTypeFace(zChart.context, Style.REGULAR)
                textSize = 12f
                backgroundColor = colors.predictionBackgroundColor.toArgb()
                textColor = colors.primaryTextColor.toArgb()
            }
        )
    }

}

/**
 * Index 0 configures the left axis and any other value the right one. The label rotation is set to
 * the index, so the left axis gets 0.
 */
fun setYAxis(index: Int, zChart: PlotChartView, axisLabel: String, colors: Colors) {
    val yAxis = zChart.getYAxis(
        if (index == 0) YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT,
    )
    yAxis.axisColor = colors.primaryTextColor.toArgb()
    yAxis.labelRotation = index
    yAxis.typeface = ZCRMPrediction.configs.getTypeFace(zChart.context, Style.REGULAR)
    yAxis.scaleType = Axis.ScaleType.LINEAR
    yAxis.typeface2 = ZCRMPrediction.configs.getTypeFace(zChart.context, Style.REGULAR)
    yAxis.labelMaxWidth = 0f
    // Inside placement follows whatever auto-scale state the axis already has.
    yAxis.setInside(yAxis.isAutoScale)
    yAxis.isLabelsShown = true
    yAxis.barWidthRatio = 0.0
    yAxis.maxLabelSize = 150f
    yAxis.isLabelsLimited = true
    yAxis.dataMax = 0.0
    yAxis.textSize = 12f
    // Only the left axis is centered; the right keeps its existing setting.
    if (index == 0) yAxis.isCentered = true
    yAxis.gridWidth = 1f
    yAxis.setAutoLayout(true)
    yAxis.title = axisLabel
    yAxis.textColor = colors.primaryTextColor.toArgb()
    yAxis.setTitleSize(dpToPx(12f))
    // 8dp of right padding in pixels, separating labels from the plot.
    yAxis.padding.setBounds(
        0f,
        0f,
        8 * (Resources.getSystem().displayMetrics.densityDpi / 160.0f),
        0f
    )
    yAxis.gridColor = colors.gridLineColor.toArgb()
    yAxis.axisColor = colors.primaryTextColor.toArgb()
    // Dashed axis line with 6dp dashes and 2dp gaps, starting at phase 0.
    yAxis.setAxisDash(DashPathEffect(floatArrayOf(dpToPx(6f), dpToPx(2f)), 0f))

    // Same popup logic as the x axis, but the text size comes from the tapped label's font size.
    yAxis.handler.listener = YAxisEventHandler { labelShape ->
        val location = IntArray(2)
        yAxis.chart.getLocationInWindow(location)
        showTooltip(
            yAxis.chart,
            PopupLabelConfig(labelShape.text, labelShape.offsetX.toInt(), location[1] + labelShape.offsetY.toInt()).apply {
                typeface = ZCRMPrediction.configs.getTypeFace(zChart.context, Style.REGULAR)
                textSize = labelShape.fontSize
                backgroundColor = colors.predictionBackgroundColor.toArgb()
                textColor = colors.primaryTextColor.toArgb()
            }
        )
    }
}
