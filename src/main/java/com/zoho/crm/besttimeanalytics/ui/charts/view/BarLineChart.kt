/*
 * Hosts a chart-with-legend view inside Compose and wires its selection to callbacks. The factory
 * builds the view once, setting draw order, axes, legend and listeners. A tooltip listener reports
 * the tapped entry outward through showDataCard and onValueSelected, while scroll and tap handlers
 * clear the selection or close the card. The update block pushes barLineData into the chart and
 * redraws it, then restores the highlight from chartState. The caller keeps that state, so a
 * selection reported outward comes back in through chartState.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.view.ViewGroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import chart.view.PlotChartView.PlotType.BAR
import chart.view.PlotChartView.PlotType.LINE

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.container.ChartLayoutContainer
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.crm.besttimeanalytics.data.chartdata.BarLineChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.BarLineTapHandler
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.getHighLightedShapes
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.highlightSelectedShapes
import com.zoho.crm.besttimeanalytics.ui.charts.scroll_handlers.ScrollHandler
import com.zoho.crm.besttimeanalytics.ui.commons.BTAChartContainer
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.Colors
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.getNormalTypeface
import com.zoho.crm.besttimeanalytics.util.isPortrait

import app.rangeslider.LegendView2

import chart.render.Size2

import legend.LegendStyle

/**
 * chartState is read as (dataset index, entry index), while onValueSelected is called with (entry
 * index, dataset index); a null chartState means nothing is selected.
 */
@Composable
fun BarLineChart(
    modifier: Modifier,
    barLineData: BarLineChartData,
    chartState: Pair<Int, Int>? = null,
    onClicked: (() -> Unit)? = null,
    onValueSelected: ((Int, Int) -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Composition locals are read here because the factory and update lambdas are not composable
    // and cannot read them themselves.
    val componentViewType = LocalComponentViewType.current

    val colors = BTATheme.colors
    val padding = BTATheme.padding
    isPortrait

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(padding.small),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // AndroidView runs factory once to create the view and runs update after creation and
        // again on recomposition.
        AndroidView(
            modifier = modifier,
            factory = {
                val chartWithLegend = BTAChartContainer(context, {
                    // Clicks on the container are forwarded to onClicked, if one is given.
                    onClicked?.invoke()
                })
                chartWithLegend.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val chartView = chartWithLegend.chart
                chartView.drawOrder = listOf(
                    BAR, LINE
                )
                chartWithLegend.tooltipView.isEnable = false

                setXAxis(chartView, barLineData.xAxis.title, barLineData.xAxis.categories, colors)

                setYAxis(0, chartView, barLineData.y1Axis.title, colors)

                setYAxis(1, chartView, barLineData.y2Axis?.title ?: "-", colors)

                setLegendProperties(context, chartWithLegend, colors)

                setLegendActionListener(chartWithLegend)

                // Reports the selected entry's tooltip data and its position in the chart data
                chartWithLegend.tooltipView.setDataChangeListener { list ->
                    if (!list.isNullOrEmpty()) {
                        // Only the first entry is used when the listener delivers several.
                        val entry: DataEntry2 = list.first()
                        // Entries without ToolTipData still report their indices but open no data
                        // card. Some use cases hand it over as the entry's toolTipData.
                        val tooltipData = (entry.data ?: entry.toolTipData) as? ToolTipData?
                        if (tooltipData != null) {
                            showDataCard?.invoke(tooltipData)
                        }

                        // The entry's position is resolved against the chart's current data: first
                        // its dataset, then that dataset's index, then the entry's index inside
                        // it.
                        val set = chartView.data.getDataSetForEntry(entry)
                        val indexOfSet = chartView.data.getIndexOfDataSet(set)
                        val indexOfEntry = set.getIndexInList(entry)
                        onValueSelected?.invoke(indexOfEntry, indexOfSet)
                    }
                    // The listener lambda returns null as its result.
                    null
                }

                chartView.scrollHolder.handler = com.zoho.crm.besttimeanalytics.ui.charts.scroll_handlers.ScrollHandler {
                    // Each scroll gesture drops the highlighted shapes and closes the data card;
                    // the x-axis minimum passed to this lambda is ignored.
                    chartView.selectedShapes.clear()
                    closeDataCard?.invoke()
                }

                if (componentViewType == ComponentViewType.DetailedView) {
                    // The tap handler is installed only in the detailed view, and a tap there
                    // closes the data card.
                    chartView.tapHolder.handler = BarLineTapHandler { closeDataCard?.invoke() }
                }

                chartWithLegend
            },
            update = {
                val chartView = it.chart
                chartView.setData(barLineData.data, true)
                setBarPlotOptions(chartView)
                chartView.updatePlot(true)
                chartView.invalidate()

                // If no selected entry, remove from selected shapes
                if (chartState == null) {
                    // Clearing both the shape list and the entry selection, then refreshing,
                    // removes any highlight left from an earlier selection.
                    chartView.selectedShapes.clear()
                    chartView.selectEntries(null)
                    chartView.refreshShapes()
                    chartView.invalidate()
                } else {
                    // Find selected entry
                    val dataSet = chartView.data?.getDataSetByIndex(chartState.first)
                    // If the dataset or the entry is not found, nothing below runs and the chart
                    // keeps whatever selection it already had.
                    val entry = dataSet?.getEntryAt(chartState.second)

                    // If Entry Exists, update chart
                    if (entry != null) {
                        // Update chart
                        chartView.apply {
                            // Selecting the entry alone does not highlight it, so the highlight is
                            // applied separately for each renderer below.
                            selectEntries(listOf(entry))

                            // Update Highlight
                            if (dataSet.renderer == BAR) {
                                (chartView.plotObjects?.get(BAR) as? BarShapeHolder)?.shapeSet?.let {
                                    // Bars are highlighted by marking the matching shapes inside
                                    // the bar holder's shape set.
                                    highlightSelectedShapes(it, listOf(entry))
                                }
                            } else if (dataSet.renderer == LINE) {
                                (chartView.plotObjects?.get(LINE) as? ShapeContainerV)?.shapeCollection?.let {
                                    // For lines, the selected shapes are replaced with the
                                    // highlighted shapes computed for the entry.
                                    chartView.selectedShapes.clear()
                                    chartView.selectedShapes.add(getHighLightedShapes(listOf(entry), chartView))
                                }
                            }
                            // Redraws the view so the new highlight becomes visible.
                            invalidate()
                        }
                    }
                }
            }
        )
    }
}

/**
 * Method to set the legend properties
 * @param context Context
 * @param container Instance of [ChartLayoutContainer]
 * @param colors instance of [Colors]
 */
fun setLegendProperties(context: Context, container: ChartLayoutContainer, colors: Colors) {
    // Sets up the container's legend: it is shown at the bottom, with themed text and filled
    // circle markers.
    container.legend.setEnable(true)

    // The text uses the app's normal typeface, the theme's primary text color and a size of 14.
    container.legend.textStyle = LegendStyle().apply {
        typeface = getNormalTypeface(context)
        color = colors.primaryTextColor.toArgb()
        textSize = 14f
    }

    container.legend.position = LegendView2.Position2.BOTTOM

    // Each legend cell is drawn as a filled circle with a fully opaque border.
    container.legend.cellStyle = ShapeProperties().apply {
        shapeType = MarkerShape.MarkerType.CIRCLE
        style = Paint.Style.FILL
        borderAlpha = 255
        // densityDpi / 160 is the screen density scale, so the offset is 12 density-independent
        // units in pixels; for example, at 480 dpi it is 3 * 12 = 36 on each side.
        offset = Size2(
            Resources.getSystem().displayMetrics.densityDpi / 160f * 12f,
            Resources.getSystem().displayMetrics.densityDpi / 160f * 12f
        )
    }
}
