/*
 * Builds the bar chart screen element: an optional annotated description above a chart view that
 * is created once and then refreshed with the current data and selection. BarChart constructs a
 * BTAChartContainer in the AndroidView factory and uses the helper functions below to style the
 * legend, axes and bar plot. The update block runs on each recomposition, and it re-applies the
 * data and bar options. Selection flows both ways: tooltip data-change events report (entryIndex,
 * dataSetIndex) through onValueSelected, and chartState pushes (dataSetIndex, entryIndex) back in
 * to highlight one bar.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import android.content.res.Resources
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.chart.axis.Axis as AxisBase
import app.chart.axis.YAxis as XAxis
import app.chart.axis.YAxis2 as YAxis
import chart.view.PlotChartView
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.container.ChartLayoutContainer
import com.zoho.charts.plot.handlers.DefaultScrollHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.TextShape
import com.zoho.crm.besttimeanalytics.data.chartdata.BarChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.ui.charts.event_handlers.XAxisEventHandler
import com.zoho.crm.besttimeanalytics.ui.charts.event_handlers.YAxisEventHandler
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.SingleBarTapHandler
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.highlightSelectedShapes
import com.zoho.crm.besttimeanalytics.ui.charts.plot_adjusters.BarPlotAdjuster
import com.zoho.crm.besttimeanalytics.ui.charts.scroll_handlers.ScrollHandler
import com.zoho.crm.besttimeanalytics.ui.commons.AnnotatedText
import com.zoho.crm.besttimeanalytics.ui.commons.BTAChartContainer
import com.zoho.crm.besttimeanalytics.ui.commons.PopupLabelConfig
import com.zoho.crm.besttimeanalytics.ui.commons.showTooltip
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.Colors
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.getNormalTypeface
import app.rangeslider.LegendView2 as Legend
import chart.options.ChartStyle as BarPlotOptions

/**
 * Renders a bar chart wrapped in [BTAChartContainer].
 *
 * This composable:
 * - Initializes chart UI and interaction behavior
 * - Applies legend, axis, and tooltip configurations
 * - Sets up bar adjuster and highlights selected entries (if any)
 * - Hooks tap and tooltip listeners for data interaction
 *
 * **Chart Configuration Highlights:**
 * - Custom legend styling and actions via [setLegendProperties] and [setLegendActionListener]
 * - Axis configuration (X/Y) with labels, fonts, padding, and touch listeners
 * - Bar adjustment via [BarPlotAdjuster]
 * - Automatic rendering and invalidation on data change
 * - Selected data visual highlighting using [chartState]
 *
 * @param modifier Modifier for layout customization
 * @param barChartData Input data along with axis and metadata
 * @param chartState Optional state providing data set and entry index to highlight
 * @param onClicked Triggered when chart background is clicked
 * @param onValueSelected Triggered when a data point is selected, with its entry index and data set index
 * @param showDataCard Invoked when a data point is selected
 * @param closeDataCard Invoked when the data card should close (used ONLY for detailed view)
 */
@Composable
fun BarChart(
    modifier: Modifier,
    barChartData: BarChartData,
    chartState: Pair<Int, Int>? = null,
    onClicked: (() -> Unit)? = null,
    onValueSelected: ((Int, Int) -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null,
) {
    // Theme values and the view type are read during composition, and the factory and listener
    // lambdas capture them. Later theme changes do not restyle a chart that has already been
    // built.
    val context = LocalContext.current
    val componentType = LocalComponentViewType.current
    val colors = BTATheme.colors
    val padding = BTATheme.padding
    Column(
        modifier = Modifier.padding(padding.small),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The description is optional; when it is null, only the chart appears in the column.
        val description = barChartData.description
        description?.let {
            AnnotatedText(annotatedValue = it)
        }
        // The factory runs only when the view is first created, so listeners and axis styling are
        // installed once. Data that changes over time is applied in the update block instead.
        AndroidView(factory = { ctx ->
            BTAChartContainer(context) { onClicked?.invoke() }.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val chart = getChart()
                tooltipView.isEnable = false
                setLegendProperties(context, this, colors)
                setLegendActionListener(this)
                setXAxis(chart, barChartData.xAxis.title, barChartData.xAxis.categories, colors)
                setYAxis(0, chart, barChartData.yAxis.title, colors)
                // This default scroll handler is installed first so that the detailed-view branch
                // below can replace it; reversing the order would discard the card-closing scroll
                // behaviour.
                chart.scrollHandler.listener = DefaultScrollHandler()
                // Only the first reported entry is used. Its payload is taken from data, falling
                // back to toolTipData, and the data card opens only if that payload is a
                // ToolTipData. The index callback fires either way.
                tooltipView.setDataChangeListener { entries ->
                    if (!entries.isNullOrEmpty()) {
                        val dataEntry = entries.first()
                        val customData = (dataEntry.data ?: dataEntry.toolTipData) as? ToolTipData
                        customData?.let {
                            showDataCard?.invoke(it)
                        }
                        // The entry is mapped back to positions: for example, the third entry of
                        // the second data set gives entryIndex 2 and dataSetIndex 1. They are
                        // reported as (2, 1), the reverse of the order chartState uses.
                        val dataSet = chart.data.getDataSetForEntry(dataEntry)
                        val dataSetIndex = chart.data.getIndexOfDataSet(dataSet)
                        val entryIndex = dataSet.getIndexInList(dataEntry)
                        onValueSelected?.invoke(entryIndex, dataSetIndex)
                    }
                    null
                }
                // In the detailed view, both a single-bar tap and a scroll close the data card.
                if (componentType == ComponentViewType.DetailedView) {
                    chart.tapHandler.listener = SingleBarTapHandler {
                        closeDataCard?.invoke()
                    }
                    chart.scrollHandler.listener = ScrollHandler {
                        closeDataCard?.invoke()
                    }
                }
            }
        }, modifier = modifier, update = {
            with(it.chart) {
                xAxis.customTicks = barChartData.xAxis.categories
                setData(barChartData.chartData, true)
                setBarPlotOptions(this)
                isRangeAdjusted = true
                invalidate()
                // highlight only the passed entry
                if (chartState == null) {
                    selectedEntries.clear()
                    selectEntries(null)
                    refreshShapes()
                    invalidate()
                } else {
                    // chartState.first selects the data set and chartState.second selects the
                    // entry within it. If either lookup returns null, the block is skipped and the
                    // current selection is left as it is.
                    data?.getDataSetByIndex(chartState.first)?.getEntryAt(chartState.second)?.let {
                        selectEntries(listOf(it))
                        // Highlighting is drawn on the bar shape set that is already plotted. If
                        // no bar holder exists yet, the entry is selected but no shapes are
                        // changed.
                        val barHolder = plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder
                        barHolder?.shapeSet?.let { shapeSet ->
                            highlightSelectedShapes(shapeSet, listOf(it))
                        }
                        invalidate()
                    }
                }
            }
        })
    }
}


/**
 * Applies fixed paddings and an 80 bar ratio to the bar plot style, if the chart has one for BAR.
 * It then sets a viewport adjuster whose size is 42dp converted to pixels from the system display
 * density, for example 480 dpi gives 480 / 160 * 42 = 126 px.
 */
fun setBarPlotOptions(zChart: PlotChartView) {
    (zChart.plotOptions[PlotChartView.PlotType.BAR] as? BarPlotOptions)?.apply {
        isVisible = false
        paddingLeft = 75f
        paddingTop = 75f
        paddingRight = 25f
        barRatio = 80.0f
        isHidden = false
    }
    zChart.setViewportAdjuster(
        BarPlotAdjuster(
            PlotChartView.PlotType.BAR,
            Resources.getSystem().displayMetrics.densityDpi / 160f * 42f
        )
    )
}

/**
 * Forwards legend enable and disable actions to the container, but it refuses to hide the last
 * data set that is still visible.
 */
fun setLegendActionListener(chartContainer: ChartLayoutContainer) {
    val chart = chartContainer.chart
    chartContainer.legend.setLegendActionListener(object : Legend.LegendListener {
        override fun onLegendCellDisable(legendEntry: Highlight?) {
            // keep at least one data set visible
            val visibleDataSets = chart.data.dataSets.filter { it.isVisible }
            // With two visible data sets, the disable is passed on; with one, it is ignored, so
            // the chart is never left empty.
            if (visibleDataSets.size == 1) {
                return
            }
            if (legendEntry != null) {
                chartContainer.onLegendCellDisable(legendEntry)
            }
        }

        override fun onLegendLayoutChange() = Unit

        override fun onLegendCellEnable(legendEntry: Highlight?) {
            if (legendEntry != null) {
                chartContainer.onLegendCellEnable(legendEntry)
            }
        }

    })
}

/**
 * Sets up the x axis as an ordinal category axis, with labels at the bottom, limited label size,
 * and a title sized at 14dp converted to pixels. The given category list becomes the tick order.
 */
fun setXAxis(
    zChart: PlotChartView,
    axisLabel: String,
    customOrderX: List<String>,
    colors: Colors
) {
    val xAxis = zChart.xAxis
    xAxis.typeface = getNormalTypeface(zChart.context)
    xAxis.typeface2 = getNormalTypeface(zChart.context)
    xAxis.scaleType = AxisBase.ScaleType.ORDINAL
    xAxis.labelPosition = XAxis.LabelPosition.BOTTOM
    xAxis.isCentered = false
    xAxis.setLabelsShown(true)
    xAxis.textSize = 12f
    xAxis.isInside = false
    xAxis.barWidthRatio = 0.0
    xAxis.setLabelMaxWidth(0f)
    xAxis.setTitle(axisLabel)
    // The densityDpi / 160 factor turns dp into pixels; at 320 dpi the title text becomes 28 px.
    xAxis.setTextSize2(Resources.getSystem().displayMetrics.densityDpi / 160f * 14f)
    xAxis.setMaxLabelSize(150f)
    xAxis.isLabelsLimited = true
    xAxis.padding2.setBounds(
        0f,
        Resources.getSystem().displayMetrics.densityDpi / 160f * 8f,
        0f,
        0f
    )
    xAxis.color = colors.primaryTextColor.toArgb()
    xAxis.setTextColor(colors.primaryTextColor.toArgb())
    // Tapping an axis label opens a popup showing its text. The vertical position is the chart's
    // window y plus the label's offsetY (chart at y 200, label at 530 gives 730), while x uses the
    // label offset alone.
    xAxis.handler.listener = XAxisEventHandler { textShape: TextShape ->
        val location = intArrayOf(0, 0)
        xAxis.chart.getLocationInWindow(location)
        showTooltip(
            xAxis.chart,
            PopupLabelConfig(
                text = textShape.text,
                xPosition = textShape.offsetX.toInt(),
                yPosition = location[1] + textShape.offsetY.toInt()
            ).apply {
                typeface = getNormalTypeface(zChart.context)
                textSize = textShape.fontSize
                backgroundColor = colors.primaryBackground.toArgb()
                textColor = colors.primaryTextColor.toArgb()
                borderColor = colors.popupBorderColor.toArgb()
                borderSize = 1
                cornerRadius = 10f
            }
        )

    }

    // Ticks are also reset on every update, so this initial value only matters until the first
    // update runs.
    xAxis.customTicks = customOrderX
}


/**
 * Index 0 styles the left axis and any other index styles the right axis; only the left axis is
 * centered.
 */
fun setYAxis(
    index: Int,
    zChart: PlotChartView,
    axisLabel: String,
    colors: Colors
) {
    // Any non-zero index, including negative values, resolves to the right axis.
    val axisDep =
        if (index == 0) YAxis
            .AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
    val yAxis = zChart.getYAxis(axisDep)
    yAxis.typeface = getNormalTypeface(zChart.context)
    yAxis.scaleType = AxisBase.ScaleType.LINEAR
    yAxis.typeface2 = getNormalTypeface(zChart.context)
    yAxis.setLabelMaxWidth(0f)
    // Labels are placed inside the plot exactly when the axis auto-scales, following whatever that
    // flag holds at setup time.
    yAxis.isInside = yAxis.isAutoScale
    yAxis.setLabelsShown(true)
    yAxis.barWidthRatio = 0.0
    yAxis.setMaxLabelSize(150f)
    yAxis.isLabelsLimited = true
    // Bars are measured from a zero baseline on this linear value axis.
    yAxis.baseline = 0.0
    yAxis.textSize = 12f
    if (index == 0) {
        yAxis.isCentered = true
    }
    yAxis.axisWidth = 1f
    yAxis.setAutoLayout(true)
    yAxis.setTitle(axisLabel)
    yAxis.setTextSize2(Resources.getSystem().displayMetrics.densityDpi / 160f * 14f)
    // The 8dp padding goes in the third bound here, whereas the x axis puts it in the second.
    yAxis.padding2.setBounds(
        0f, 0f,
        Resources.getSystem().displayMetrics.densityDpi / 160f * 8f,
        0f
    )
    yAxis.gridColor = colors.gridLineColor.toArgb()
    yAxis.color = colors.primaryTextColor.toArgb()
    yAxis.textColor = colors.primaryTextColor.toArgb()
    // Works like the x-axis label popup: the chart's window y is added to the tapped label's
    // offsetY, and the same theme colours, border and corner radius are used.
    yAxis.handler.listener = YAxisEventHandler { textShape: TextShape ->
        val location = intArrayOf(0, 0)
        yAxis.chart.getLocationInWindow(location)
        showTooltip(
            yAxis.chart,
            PopupLabelConfig(
                text = textShape.text,
                xPosition = textShape.offsetX.toInt(),
                yPosition = location[1] + textShape.offsetY.toInt()
            ).apply {
                typeface = getNormalTypeface(zChart.context)
                textSize = textShape.fontSize
                backgroundColor = colors.primaryBackground.toArgb()
                textColor = colors.primaryTextColor.toArgb()
                borderColor = colors.popupBorderColor.toArgb()
                borderSize = 1
                cornerRadius = 10f
            }
        )
    }
}
