/*
 * Draws a line chart in Compose by hosting a chart container view through AndroidView. The factory
 * builds the container once, turns off its built-in tooltip and legend, and sets up the axes. The
 * update block runs after it and again on recomposition: it restyles every data set, loads the
 * data, attaches the renderer and viewport adjusters, and then applies or clears the selection
 * given by chartState. Entries passed to the tooltip view's data change listener go to
 * onTooltipDataChanged, which feeds the data card and reports an entry index and data set indexes
 * in the same shape as chartState.
 */
package com.zoho.crm.ziaprediction.ui.charts

import android.graphics.DashPathEffect
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.chart.axis.Axis
import app.chart.axis.YAxis
import app.chart.axis.YAxis2
import chart.options.ChartStyle
import chart.render.Size2
import chart.render.Utils
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.LineChartData
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.chart.listeners.SplineMinWidthPlotAdjuster
import com.zoho.crm.ziaprediction.data.chart.listeners.ZCRMALineTapHandler
import com.zoho.crm.ziaprediction.data.chart.listeners.ZCRMLegendActionListener
import com.zoho.crm.ziaprediction.data.chart.listeners.ZCRMSplineChartRenderer
import com.zoho.crm.ziaprediction.data.chart.listeners.highlightSelectedShapes
import com.zoho.crm.ziaprediction.data.chart.scroll_handlers.PredictionScrollHandler
import com.zoho.crm.ziaprediction.data.configs.Style
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.commons.PredictionChartContainer
import com.zoho.crm.ziaprediction.ui.theme.Colors
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.dpToPx
import com.zoho.crm.ziaprediction.util.isDetailView
import com.zoho.crm.ziaprediction.util.isOverview
import java.lang.ref.WeakReference

/**
 * chartState holds one entry index and the data set indexes it is read from; null means no selection
 * and clears any highlight.
 */
@Composable
fun LineChart(
    chartData: LineChartData,
    onClicked: (() -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)?,
    closeDataCard: (() -> Unit)?,
    chartState: Pair<Int, List<Int>>?,
    onValueSelected: ((Int, Collection<Int>) -> Unit)?
) {
    val context = LocalContext.current
    // Evaluated during composition and captured by the update block, which decides from it whether
    // tap and scroll listeners are installed.
    val isDetailView = isDetailView()

    // Used both in the factory, for axes and legend, and in update, for the renderer. Axis colours
    // are therefore fixed when the view is created, while the renderer gets the current colours on
    // each update.
    val colors = ZiaPredictionTheme.colors

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AndroidView(
            factory = {
                PredictionChartContainer(context, onClicked = {
                    onClicked?.invoke()
                }).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                    val chart = chart.apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    }

                    tooltipView.isEnable = false
                    legend.setEnable(false)
                    chart.xAxis.isDrawGridLines = false
                    val yAxisLabel = context.getString(R.string.zcrma_accuracy)

                    // The x-axis labels are read only here in the factory, so a later chartData
                    // with different xAxisLabels does not change the ticks of an existing view.
                    createAxis(chart, colors, yAxisLabel, chartData.xAxisLabels)
                    setLegendProperties(context, this, colors)
                }
            },
            update = { container ->
                val chart = container.chart

                chart.preparePlotOptions()

                chart.setLineData(chartData.data)
                chart.setPreRenderCallBack(ZCRMSplineChartRenderer(false, false, colors))

                chart.apply {
                    // Runs again after the data is set, so a LINE or AREA entry that is in
                    // plotOptions by now also gets the minimum-width adjuster.
                    preparePlotOptions()
                }

                chart.updatePlot(true)
                chart.invalidate()

                if(chartState == null) {
                    // This branch runs on every update with null state, so any highlight left from
                    // an earlier selection is dropped and the shapes are refreshed before the
                    // redraw.
                    chart.highlightShapes.clear()
                    chart.selectEntries(null)
                    chart.refreshShapes()
                    chart.invalidate()
                } else {
                    // Each listed data set must have an entry at chartState.first, because the
                    // same entry index is read from every selected set.
                    val selectedDataSets = chartState.second.map { chart.data.getDataSetByIndex(it) }
                    // For example, chartState = (3, [0, 2]) selects entry 3 of data set 0 and
                    // entry 3 of data set 2.
                    val selectedEntries = selectedDataSets.map {
                        it.getEntryAt(chartState.first)
                    }
                    chart.selectEntries(selectedEntries)

                    // If there is no LINE plot object, or it is not a ShapeContainerV, the entries
                    // are still selected but no shapes get highlighted.
                    val containerShape = chart.plotObjects?.get(PlotChartView.PlotType.LINE) as? ShapeContainerV
                    containerShape?.shapeCollection?.let { highlightSelectedShapes(it, selectedEntries) }

                    chart.invalidate()
                }

                container.legend.setLegendActionListener(ZCRMLegendActionListener(WeakReference(container)))
                container.tooltipView.setDataChangeListener { list ->
                    onTooltipDataChanged(showDataCard, chart, onValueSelected, list)
                    // The listener is replaced on every update, so it always calls the latest
                    // showDataCard and onValueSelected. Its result is null.
                    null
                }

                if (isDetailView) {
                    // Tap and scroll listeners are set only in detail view; otherwise this block
                    // leaves the chart's existing listeners as they are.
                    chart.tapHandler.listener = ZCRMALineTapHandler {
                        closeDataCard?.invoke()
                    }

                    chart.scrollHandler.listener =
                        PredictionScrollHandler {
                            closeDataCard?.invoke()
                        }
                }
            },
            modifier = Modifier
                .fillMaxHeight(
                    when {
                        // In overview the chart takes the full height, elsewhere 90% of it.
                        isOverview() -> 1f
                        else -> 0.9f
                    }
                )
        )
    }
}

/**
 * Configures the x-axis and adds a left y-axis to the chart.
 * @param chart The PlotChartView instance whose axes are configured.
 */
private fun createAxis(chart: PlotChartView, colors: Colors, yAxisLabel: String, xAxisLabels: List<String>) {
    val xAxis: YAxis = chart.xAxis
    // Set typeface
    xAxis.typeface = ZCRMPrediction.configs.getTypeFace(chart.context, Style.REGULAR)
    xAxis.setTypeface2(ZCRMPrediction.configs.getTypeFace(chart.context, Style.REGULAR))
    // region Set x-axis properties

    xAxis.scaleType = Axis.ScaleType.ORDINAL
    xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
    // Asks for up to 10 labels, with the label mode left on AUTO.
    xAxis.setLabelCountAndMode(10, Axis.LabelMode.AUTO)
    xAxis.labelPosition = YAxis.LabelPosition.BOTTOM
    xAxis.scaleType = Axis.ScaleType.ORDINAL
    xAxis.barWidthRatio = 0.0
    xAxis.labelMaxWidth = -45f
    xAxis.maxLabelSize = dpToPx(64f)
    xAxis.preferredSize = dpToPx(64f)

    xAxis.isLabelsLimited = true
    xAxis.tickWidth = 1f
    xAxis.axisColor = colors.gridLineColor.toArgb()
    xAxis.color = colors.primaryTextColor.toArgb()
    xAxis.textSize = 12f
    xAxis.isInside = false
    // Ticks come straight from the supplied label list on the ordinal scale set above.
    xAxis.customTicks = xAxisLabels
    // endregion

    // region Left YAxis
    val yAxisLeft: YAxis2 = chart.getYAxis(YAxis2.AxisDependency.LEFT)
    // Set layout properties
    yAxisLeft.labelRotation = 0
    yAxisLeft.labelMaxWidth = 0f
    // Whether the labels sit inside the plot follows the chart's inverted flag.
    yAxisLeft.isInside = chart.isInverted
    yAxisLeft.isCentered = true
    yAxisLeft.gridWidth = 1f
    yAxisLeft.gridColor = colors.gridLineColor.toArgb()

    // Axis layout and tick settings
    yAxisLeft.setAutoLayout(true)
    // A dash pattern of 6 dp drawn then 2 dp skipped, starting at phase 0.
    yAxisLeft.setAxisDash(DashPathEffect(floatArrayOf(dpToPx(6f), dpToPx(2f)), 0f))
    yAxisLeft.tickWidth = 1f
    yAxisLeft.barWidthRatio = 0.0
    // Unlike the x-axis sizes, this limit is in raw pixels, with no dp conversion.
    yAxisLeft.maxLabelSize = 150f
    yAxisLeft.isLabelsLimited = true

    // Data and text settings
    yAxisLeft.dataMax = 0.0
    yAxisLeft.textSize = 12f
    yAxisLeft.axisColor = colors.gridLineColor.toArgb()
    yAxisLeft.color = colors.primaryTextColor.toArgb()
    yAxisLeft.scaleType = Axis.ScaleType.LINEAR

    // Set title for the left YAxis
    yAxisLeft.title = yAxisLabel // Set the title

    // Label colour and typefaces are set after the title so the axis text matches the primary text
    // colour and regular style.
    yAxisLeft.textColor = colors.primaryTextColor.toArgb()
    yAxisLeft.setTypeface(ZCRMPrediction.configs.getTypeFace(chart.context, Style.REGULAR))
    yAxisLeft.setTypeface2(ZCRMPrediction.configs.getTypeFace(chart.context, Style.REGULAR))
    // endregion
}

// Passes the tapped entries to the data card and reports the selected entry and data set indexes.
private fun onTooltipDataChanged(
    showDataCard: ((ToolTipData) -> Unit)?,
    chart: PlotChartView,
    onValueSelected: ((Int, Collection<Int>) -> Unit)?,
    list: List<DataEntry2>?
) {
    // A null or empty list shows no card and reports no selection.
    if (list.isNullOrEmpty()) return
    // The card title comes from the first entry; if that entry's data is not a ToolTipData the
    // title is empty.
    val tooltipData = list.first().data as? ToolTipData
    // Every entry's data must be a ToolTipData, because the values mapping casts without a check.
    val data = ToolTipData(
        title = tooltipData?.title ?: "",
        values = list.map { it.data as ToolTipData }
    )

    showDataCard?.invoke(data)

    // Only the first entry's position within its own data set is reported, and it serves as the
    // entry index for every reported set.
    val setListIndex = chart.data.getDataSetForEntry(list.first()).getIndexInList(list.first())

    val dataSets = list.map { chart.data.getDataSetForEntry(it) }
    // For example, entries at position 3 in data sets 0 and 2 report (3, [0, 2]), with set indexes
    // in list order, which is the form LineChart reads back from chartState.
    val setIndexes = dataSets.map { chart.data.getIndexOfDataSet(it) }
    onValueSelected?.invoke(setListIndex, setIndexes)
}

private fun DataSet2.prepareLineStyle() {
    // Highlighting and value labels are off on each set; selection is shown through selectEntries
    // and highlightSelectedShapes in the update block.
    isHighlightEnabled = false
    isDrawValues = false
    val markerRadius = Utils.dpToPx(8f)
    val options: LineOption  = LineOption().apply {
        // Each line is drawn in monotone mode at width 6, with circle markers.
        mode = LineOption.LineMode.MONOTONE
        lineWidth = 6
        shapeProperties.shapeType = MarkerShape.MarkerType.CIRCLE
        // The label picks the data set's colour rather than any color in the scope of apply, so
        // marker border and fill match the line.
        shapeProperties.borderColor = this@prepareLineStyle.color
        shapeProperties.fillColor = this@prepareLineStyle.color
        shapeProperties.fillAlpha = 255
        shapeProperties.borderAlpha = 255
        // The marker offset is the same 8 dp value in both directions.
        shapeProperties.offset = Size2.create(markerRadius, markerRadius)
    }
    this.options = options
}

/**
 * Adds a SplineMinWidthPlotAdjuster with a 50 dp minimum width for each of LINE and AREA whose
 * plot option is a ChartStyle. When both are present, setViewportAdjuster is called twice and the
 * AREA call comes last.
 */
private fun PlotChartView.preparePlotOptions()  {
    val lineOptions = this.plotOptions[PlotChartView.PlotType.LINE] as? ChartStyle
    lineOptions?.let {
        this.setViewportAdjuster(SplineMinWidthPlotAdjuster(type = PlotChartView.PlotType.LINE, minWidth = dpToPx(50f)))
    }

    val areaOptions = this.plotOptions[PlotChartView.PlotType.AREA] as? ChartStyle
    areaOptions?.let {
        this.setViewportAdjuster(SplineMinWidthPlotAdjuster(type = PlotChartView.PlotType.AREA, minWidth = dpToPx(50f)))
    }
}

/**
 * Every data set is styled before the data reaches the chart, so the first render already uses
 * these line options. (Named apart from PlotChartView.setData(ChartData), which as a member would
 * be called instead and leave the sets without their line options.)
 */
private fun PlotChartView.setLineData(chartData: ChartData) {
    chartData.dataSets.forEach {
        it.prepareLineStyle()
    }
    this.isRotated = false
    this.setData(chartData, true)
}
