/*
 * Draws a donut chart in Compose by hosting a BTAChartContainer view, in a portrait layout
 * (DonutChart) and a landscape layout (DonutChartLandscape) that share the same chart logic. Each
 * AndroidView factory builds the view once: it loads the data, applies setDonutPlotOptions, routes
 * tooltip selections to showDataCard and onValueSelected, and in the detailed view lets a tap call
 * closeDataCard. Each update pass reloads the data and animates the entry for the last toggled
 * legend item. It then either clears the selection or selects and highlights the entry named by
 * chartState. Legend clicks log the label in the data's selected or deselected set and replace the
 * legend state, which the update block reads.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.zoho.charts.shape.CompositeShape
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.PieTapHandler
import com.zoho.crm.besttimeanalytics.ui.charts.listeners.highlightArcSelectedShapes
import com.zoho.crm.besttimeanalytics.ui.commons.AnnotatedText
import com.zoho.crm.besttimeanalytics.ui.commons.BTAChartContainer
import com.zoho.crm.besttimeanalytics.ui.commons.HorizontalLegendGroup
import com.zoho.crm.besttimeanalytics.ui.commons.VerticalLegendGroup
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.isOverview
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import chart.options.PieOptions

/**
 * Portrait layout: top description, chart, bottom description, then a horizontal legend;
 * chartState is a pair of data set index and entry index, or null for no selection.
 */
@Composable
fun DonutChart(
    data: DonutChartData,
    modifier: Modifier,
    onClicked: (() -> Unit)? = null,
    chartState: Pair<Int, Int>? = null,
    onValueSelected: ((index: Int, subIndex: Int) -> Unit)? = null,
    showDataCard: ((ToolTipData?) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val componentViewType = LocalComponentViewType.current
    // Holds the label of the last toggled legend item and whether it was turned on; the update
    // block reads it to pick the entry to animate.
    var legend by remember { mutableStateOf(Pair("", false)) }
    // In the overview, when neither description is present, a fixed 240dp height replaces the
    // caller's modifier; otherwise the caller's modifier is used.
    val donutModifier = if (isOverview && data.topDescription == null && data.bottomDescription == null) Modifier.height(240.dp) else modifier
    Column(modifier = Modifier.padding(BTATheme.padding.small), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(modifier = Modifier.fillMaxWidth()) {
            data.topDescription?.let {
                AnnotatedText(annotatedValue = it)
            }
        }
        // The factory runs once per view, so listeners there capture the first composition's
        // callbacks and data; later data reaches the chart only through update.
        AndroidView(
            factory = {
                val view = BTAChartContainer(context) { onClicked?.let { it() } }
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val zChart = view.chart
                zChart.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view.tooltipView.isEnable = false
                view.legend.setEnable(false)
                zChart.xAxis.isEnabled = false
                zChart.setData(data.data, true)
                setDonutPlotOptions(zChart)
                // Forwards the first selected entry to the data card and selection callbacks
                view.tooltipView.setDataChangeListener { list ->
                    if (!list.isNullOrEmpty()) {
                        // Only the first selected entry is used, even if the list holds several.
                        val entry = list.first()
                        // Prefers entry.data and falls back to toolTipData; if the chosen value is
                        // not ToolTipData, no card is shown but the selection is still reported
                        // below.
                        val toolTipData = (entry.data ?: entry.toolTipData) as? ToolTipData
                        toolTipData?.let {
                            showDataCard?.invoke(it)
                        }
                        // The entry's position within its own data set becomes the index; the
                        // sub-index passed on is always 0.
                        val index = zChart.data.getDataSetForEntry(entry).getIndexInList(entry)
                        onValueSelected?.invoke(index, 0)
                    }
                    // The listener's result is null in every case, whether or not the list was
                    // empty.
                    null
                }

                if (componentViewType == ComponentViewType.DetailedView && data.hasToolTipData) {
                    // The tap handler is set only in the detailed view when the data has tooltip
                    // data, so only there does a tap close the data card.
                    zChart.touchHandler.onTapListener = PieTapHandler {
                        closeDataCard?.let { it() }
                    }
                }
                view
            },
            modifier = donutModifier,
            update = { view ->
                // The view is kept (and reused by the grid) while its data changes, as a duration
                // or filter change brings new slices.
                view.chart.setData(data.data, true)
                // Animate the entry whose legend item was last toggled
                val entry = data.data.dataSets.firstOrNull()?.entries?.firstOrNull { it.label == legend.first }
                entry?.let {
                    // An item turned on removes its entry with a 100 ms animation, and an item
                    // turned off animates it back. The legend state persists, so every later
                    // update replays this for the same label until another item is toggled.
                    if (legend.second) view.chart.removeEntryAnimated(it, 100L) else view.chart.animateEntry(it, 100L)
                }
                val zChart = view.chart
                if (chartState == null) {
                    // With no chartState, highlights are cleared before the selection is reset,
                    // and shapes are refreshed before the redraw, so no arc stays highlighted.
                    zChart.highlightedShapes.clear()
                    zChart.selectEntries(null)
                    zChart.refreshShapes()
                    zChart.invalidate()
                } else {
                    // For chartState (0, 2) this is the third entry of the first data set. If
                    // either index finds nothing, the block is skipped and any earlier selection
                    // stays as drawn.
                    val entry = zChart?.data?.getDataSetByIndex(chartState.first)?.getEntryAt(chartState.second)
                    entry?.let {
                        // Selecting the entry and then highlighting its arc in the pie's composite
                        // shape keeps the chart's selection and the drawn highlight in step.
                        zChart.selectEntries(listOf(entry))
                        (zChart.plotObjects?.get(PlotType.PIE) as? CompositeShape)?.shapeList?.let { highlightArcSelectedShapes(it, listOf(entry)) }
                        zChart.invalidate()
                    }
                }
            }
        )
        data.bottomDescription?.let {
            AnnotatedText(annotatedValue = it)
        }
        // In this layout a legend click also calls onClicked before the legend state changes.
        HorizontalLegendGroup(
            data = data.customLegend,
            onClicked = { legendValue, isSelected ->
                onClicked?.let { it() }
                legend = if (isSelected) {
                    // Labels are only ever added to these sets here, so a label toggled on and
                    // then off ends up in both.
                    data.selectedLegends.add(legendValue)
                    Pair(legendValue, true)
                } else {
                    data.deSelectedLegends.add(legendValue)
                    Pair(legendValue, false)
                }
            }
        )
    }
}

/**
 * Landscape layout: the chart fills the left 60% of the row; the bottom description and a vertical
 * legend are centred in the rest.
 */
@Composable
fun DonutChartLandscape(
    data: DonutChartData,
    modifier: Modifier,
    onClicked: (() -> Unit)? = null,
    chartState: Pair<Int, Int>? = null,
    onValueSelected: ((index: Int, subIndex: Int) -> Unit)? = null,
    showDataCard: ((ToolTipData?) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val componentViewType = LocalComponentViewType.current
    var legend by remember { mutableStateOf(Pair("", false)) }
    // Same height rule as the portrait layout: a fixed 240dp in the overview when there are no
    // descriptions.
    val donutModifier = if (isOverview && data.topDescription == null && data.bottomDescription == null) Modifier.height(240.dp) else modifier
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .fillMaxHeight()
                .padding(if (isOverview) 0.dp else BTATheme.padding.medium)
        ) {
            data.topDescription?.let {
                AnnotatedText(annotatedValue = it)
            }

            // Built and updated exactly as in the portrait layout; only the order of the setup
            // calls differs.
            AndroidView(
                factory = {
                    val view = BTAChartContainer(context) { onClicked?.let { it() } }
                    view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    val zChart = view.chart
                    zChart.xAxis.isEnabled = false
                    view.legend.setEnable(false)

                    zChart.setData(data.data, true)
                    setDonutPlotOptions(zChart)
                    view.tooltipView.isEnable = false
                    // Forwards the first selected entry to the data card and selection callbacks
                    view.tooltipView.setDataChangeListener { list ->
                        if (!list.isNullOrEmpty()) {
                            val entry = list.first()
                            // As in portrait, entry.data is preferred over toolTipData, and only a
                            // ToolTipData value opens the card.
                            val toolTipData = (entry.data ?: entry.toolTipData) as? ToolTipData
                            toolTipData?.let {
                                showDataCard?.invoke(it)
                            }
                            // The index within the entry's data set is reported, with sub-index 0.
                            val index = zChart.data.getDataSetForEntry(entry).getIndexInList(entry)
                            onValueSelected?.invoke(index, 0)
                        }
                        null
                    }

                    if (componentViewType == ComponentViewType.DetailedView && data.hasToolTipData) {
                        // As in portrait, taps close the data card only in the detailed view with
                        // tooltip data.
                        zChart.touchHandler.onTapListener = PieTapHandler {
                            closeDataCard?.let { it() }
                        }
                    }
                    view
                },
                modifier = donutModifier,
                update = { view ->
                    view.chart.setData(data.data, true)
                    // Animate the entry whose legend item was last toggled
                    val entry = data.data.dataSets.firstOrNull()?.entries?.firstOrNull { it.label == legend.first }
                    entry?.let {
                        // An item turned on removes its entry and an item turned off animates it
                        // back, each over 100 ms, replayed on every later update.
                        if (legend.second) view.chart.removeEntryAnimated(it, 100L) else view.chart.animateEntry(it, 100L)
                    }
                    val zChart = view.chart
                    if (chartState == null) {
                        // Clears highlights and selection, then refreshes and redraws, when no
                        // chartState is given.
                        zChart.highlightedShapes.clear()
                        zChart.selectEntries(null)
                        zChart.refreshShapes()
                        zChart.invalidate()
                    } else {
                        // The data set is chosen by chartState.first and the entry by
                        // chartState.second; a miss leaves the chart unchanged.
                        val entry = zChart?.data?.getDataSetByIndex(chartState.first)?.getEntryAt(chartState.second)
                        entry?.let {
                            zChart.selectEntries(listOf(entry))
                            (zChart.plotObjects?.get(PlotType.PIE) as? CompositeShape)?.shapeList?.let { highlightArcSelectedShapes(it, listOf(entry)) }
                            zChart.invalidate()
                        }
                    }
                }
            )
        }
        // fillMaxWidth here takes what the 60% chart column leaves in the row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            data.bottomDescription?.let {
                AnnotatedText(annotatedValue = it)
            }
            VerticalLegendGroup(
                data = data.customLegend,
                onClicked = { legendValue, isSelected ->
                    legend = if (isSelected) {
                        data.selectedLegends.add(legendValue)
                        Pair(legendValue, true)
                    } else {
                        data.deSelectedLegends.add(legendValue)
                        Pair(legendValue, false)
                    }
                }
            )
        }
    }
}

/**
 * Sets the pie options shared by both layouts; if the pie entry in plotOptions is missing or not
 * PieOptions, the chart keeps its defaults.
 */
fun setDonutPlotOptions(zChart: PlotChartView) {
    (zChart.plotOptions[PlotType.PIE] as? PieOptions)?.apply {
        setLabelEnabled(false)
        // Click handling, click explosion, animation and labels are all turned off here.
        clickable = false
        animated = false
        explodedOnClick = false
        labelsEnabled = false
        // The first slice starts at 270 degrees and slices run clockwise from there.
        startAngle = 270f
        clockwise = true
        // Enabling the hole makes the pie draw as a donut.
        holeEnabled = true
        labelRadius = 0.6f
    }
}
