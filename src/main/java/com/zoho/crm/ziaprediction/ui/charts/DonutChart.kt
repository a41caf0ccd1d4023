/*
 * Draws a donut chart of prediction data in Compose, in a portrait layout with the legend below
 * and a landscape layout with the legend to the right. Each layout wraps the chart view in an
 * AndroidView. Its factory builds and wires the view once, and its update block reloads chartData,
 * applies setDonutPlotOptions, and then restores a selection, either from chartState or from the
 * legend toggled last. A reported slice goes out through showDataCard and onValueSelected as an
 * entry index with the data set list [0], and the caller can pass that same pair back as
 * chartState. Legend taps write to a remembered legend pair, which runs update again.
 */
package com.zoho.crm.ziaprediction.ui.charts

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import chart.options.PieOptions
import chart.view.PlotChartView
import com.zoho.charts.shape.CompositeShape
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.DonutChartData
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.chart.listeners.ZCRMAPieTapHandler
import com.zoho.crm.ziaprediction.data.chart.listeners.highlightArcSelectedShapes
import com.zoho.crm.ziaprediction.data.chart.scroll_handlers.PredictionScrollHandler
import com.zoho.crm.ziaprediction.ui.commons.HorizontalLegendGroup
import com.zoho.crm.ziaprediction.ui.commons.PredictionChartContainer
import com.zoho.crm.ziaprediction.ui.commons.VerticalLegendGroup
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isDetailView

/**
 * Portrait layout: the chart sits on top at 80% of the available width and height. Below it come a
 * heading and a total, shown only in detail view, and then a horizontal legend row. A non-null
 * chartState holds an entry index and a list of data set indices. A null chartState clears all
 * selections except the legend entry selected last.
 */
@Composable
internal fun DonutChart(
    chartData: DonutChartData,
    onClicked: (() -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)?,
    closeDataCard: (() -> Unit)?,
    chartState: Pair<Int, List<Int>>?,
    onValueSelected: ((Int, List<Int>) -> Unit)? = null
) {
    val context = LocalContext.current
    // This value is read once per composition and drives two things: whether the factory installs
    // the tap and scroll handlers, and whether the heading and total are shown.
    val isDetailView = isDetailView()
    // Holds the label of the legend toggled last and whether it ended up selected. It is
    // remembered across recompositions, and because update reads it, each legend toggle runs
    // update again.
    var legend by remember { mutableStateOf(Pair("", false)) }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The factory runs only when the view is first created, so the listener and gesture
        // handlers are set once. The update block runs after creation and again on later updates,
        // including when the legend state it reads changes.
        AndroidView(
            modifier = Modifier.fillMaxSize(0.8f),
            factory = {
                val chartContainer = PredictionChartContainer(context) {
                    onClicked?.invoke()
                }
                chartContainer.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val chart = chartContainer.chart
                chart.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                chartContainer.tooltipView.isEnable = false
                chartContainer.legend.setEnable(false)
                chart.xAxis.enableGridLines(false)

                // Shows the data card of the tapped slice and reports its index.
                chartContainer.tooltipView.setDataChangeListener { entries ->
                    if (!entries.isNullOrEmpty()) {
                        // Only the first reported entry is used; a null or empty list does
                        // nothing.
                        val entry = entries.first()
                        val tooltipData = entry.data
                        // The card is shown only when the entry's attached data is a ToolTipData;
                        // the index below is reported either way.
                        if (tooltipData is ToolTipData && showDataCard != null) {
                            showDataCard(tooltipData)
                        }
                        // The index is the entry's position in its own data set, and the data set
                        // list is always [0]. For example, the third slice reports (2, [0]). That
                        // pair has the shape of chartState, so a caller that stores it and passes
                        // it back gets the slice selected again in update.
                        val dataSet = chart.data.getDataSetForEntry(entry)
                        val index = dataSet.getEntryIndex(entry)
                        onValueSelected?.invoke(index, listOf(0))
                    }
                    null
                }
                if (isDetailView) {
                    // Only the detail view gets these handlers, and both of them close the data
                    // card, one on tap and one on scroll.
                    chart.tapGestureListener.handler = ZCRMAPieTapHandler {
                        closeDataCard?.invoke()
                    }
                    chart.scrollGestureListener.handler = PredictionScrollHandler {
                        closeDataCard?.invoke()
                    }
                }
                chartContainer
            },
            update = { container ->
                val indexOfLegend = chartData.data.dataSets.firstOrNull()?.entries?.firstOrNull { entry ->
                    entry.label == legend.first
                }
                if (indexOfLegend != null) {
                    // Despite its name, indexOfLegend is an entry, not a number: the first entry
                    // of the first data set whose label equals the legend label, or null if none
                    // matches. It is selected or deselected here, before the data is reset.
                    if (legend.second) container.chart.selectEntry(indexOfLegend, 100) else container.chart.deselectEntry(indexOfLegend, 100)
                }
                container.chart.apply {
                    // On every update the data is set, the pie options are applied, and the chart
                    // is notified and redrawn, in this order. This keeps setDonutPlotOptions after
                    // setData and before notifyDataChanged.
                    setData(chartData.data, true)
                    setDonutPlotOptions(this)
                    notifyDataChanged(true)
                    invalidate()
                }
                if (chartState == null) {
                    container.chart.apply {
                        // With no chartState, the selected list is emptied, the selection is
                        // cleared and the shapes are refreshed. Then the legend entry is selected
                        // again, but only if the last legend action was a select.
                        selectedEntries.clear()
                        selectEntries(null)
                        refreshShapes()
                        if (indexOfLegend != null && legend.second) selectEntry(indexOfLegend, 100)
                        invalidate()
                    }
                } else {
                    // Each index in chartState.second picks a data set, and from each of these the
                    // entry at chartState.first is taken. For (2, [0]) that is entry 2 of data set
                    // 0.
                    val listOfDataSets = chartState.second.map { index ->
                        container.chart.data.getDataSetByIndex(index)
                    }
                    val dataEntries = listOfDataSets.map { dataSet ->
                        dataSet.getEntry(chartState.first)
                    }
                    container.chart.selectEntries(dataEntries)
                    // If the pie plot object is missing or is not a CompositeShape, the arcs are
                    // not highlighted, but the entries stay selected.
                    val donutChart =
                        container.chart.plotObjects?.get(
                            PlotChartView.PlotType.PIE
                        ) as? CompositeShape
                    donutChart?.shapeList?.let { shapeList ->
                        highlightArcSelectedShapes(shapeList, dataEntries)
                    }
                    // The chart is redrawn once, after both the selection and the arc highlight
                    // are applied.
                    container.chart.invalidate()
                }

            }
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The heading and the summed total appear only in detail view; the legend group below
            // is shown in both modes.
            if (isDetailView) {
                // moduleApiName fills the format argument of the string resource.
                Text(
                    context.getString(
                        R.string.zcrma_total_module_predicted,
                        chartData.moduleApiName
                    ),
                    style = ZiaPredictionTheme.typography.default,
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                )
                // This sum shows 0 if customLegend is empty. Each value goes through toInt before
                // adding, so values such as 2.7 and
                // 3.6 would show 5, not 6.
                Text(
                    chartData.customLegend.map {
                        it.value.toInt()
                    }.sum().toString(),
                    modifier = Modifier,
                    style = ZiaPredictionTheme.typography.default,
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Each legend toggle first calls onClicked. It then adds the label to selectedLegends
            // or deSelectedLegends and sets legend, which makes update select or deselect the
            // matching slice.
            HorizontalLegendGroup(chartData.customLegend) { label, isSelected ->
                onClicked?.invoke()
                legend = if (isSelected) {
                    chartData.selectedLegends.add(label)
                    Pair(label, true)
                } else {
                    chartData.deSelectedLegends.add(label)
                    Pair(label, false)
                }
            }
        }
    }
}

/**
 * Landscape layout with the same chart behavior as DonutChart. The chart column takes 60% of the
 * width, and the remaining column holds the detail-view heading and total and a vertical legend
 * group, all centered vertically.
 */
@Composable
internal fun DonutChartLandScape(
    chartData: DonutChartData,
    onClicked: (() -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)?,
    closeDataCard: (() -> Unit)?,
    chartState: Pair<Int, List<Int>>?,
    onValueSelected: ((Int, List<Int>) -> Unit)? = null
) {
    val context = LocalContext.current
    val isDetailView = isDetailView()
    var legend by remember { mutableStateOf(Pair("", false)) }

    Row(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center
        ) {
            // The factory matches the one in DonutChart, except that this AndroidView gets no size
            // modifier and the view's own layout params are not set.
            AndroidView(
                factory = {
                    val chartContainer = PredictionChartContainer(context) {
                        onClicked?.invoke()
                    }
                    chartContainer.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val chart = chartContainer.chart
                    chart.xAxis.enableGridLines(false)
                    chartContainer.legend.setEnable(false)
                    chartContainer.tooltipView.isEnable = false

                    // Shows the data card of the tapped slice and reports its index.
                    chartContainer.tooltipView.setDataChangeListener { entries ->
                        if (!entries.isNullOrEmpty()) {
                            // As in portrait, only the first entry counts, and an empty or null
                            // list reports nothing.
                            val entry = entries.first()
                            val tooltipData = entry.data
                            if (tooltipData is ToolTipData && showDataCard != null) {
                                showDataCard(tooltipData)
                            }
                            // The reported pair is (entry index in its data set, [0]), the same
                            // shape that chartState feeds back.
                            val dataSet = chart.data.getDataSetForEntry(entry)
                            val index = dataSet.getEntryIndex(entry)
                            onValueSelected?.invoke(index, listOf(0))
                        }
                        null
                    }
                    if (isDetailView) {
                        // These are installed only in detail view; both handlers just close the
                        // data card.
                        chart.tapGestureListener.handler = ZCRMAPieTapHandler {
                            closeDataCard?.invoke()
                        }
                        chart.scrollGestureListener.handler = PredictionScrollHandler {
                            closeDataCard?.invoke()
                        }
                    }
                    chartContainer
                },
                update = {
                    val indexOfLegend = chartData.data.dataSets.firstOrNull()?.entries?.firstOrNull { entry ->
                        entry.label == legend.first
                    }
                    if (indexOfLegend != null) {
                        // This is the same legend lookup as in portrait: the first data set's
                        // first entry with a matching label, selected or deselected before new
                        // data is set.
                        if (legend.second) it.chart.selectEntry(indexOfLegend, 100) else it.chart.deselectEntry(indexOfLegend, 100)
                    }
                    val chart = it.chart
                    chart.apply {
                        // The order matters here as well: data first, then pie options, then
                        // notify and redraw.
                        setData(chartData.data, true)
                        setDonutPlotOptions(this)
                        notifyDataChanged(true)
                        invalidate()
                    }
                    if (chartState == null) {
                        // Without chartState, all selection is cleared and only a legend entry
                        // still marked selected is restored.
                        it.chart.apply {
                            selectedEntries.clear()
                            selectEntries(null)
                            refreshShapes()
                            if (indexOfLegend != null && legend.second) selectEntry(indexOfLegend, 100)
                            invalidate()
                        }
                    } else {
                        // Entry chartState.first is taken from each listed data set, and the arcs
                        // are highlighted only when the PIE plot object is a CompositeShape.
                        val listOfDataSets = chartState.second.map { index ->
                            chart.data.getDataSetByIndex(index)
                        }
                        val dataEntries = listOfDataSets.map { dataSet ->
                            dataSet.getEntry(chartState.first)
                        }
                        chart.selectEntries(dataEntries)
                        val donutChart =
                            chart.plotObjects?.get(
                                PlotChartView.PlotType.PIE
                            ) as? CompositeShape
                        donutChart?.shapeList?.let { shapeList ->
                            highlightArcSelectedShapes(shapeList, dataEntries)
                        }
                        chart.invalidate()
                    }
                }
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isDetailView) {
                Text(
                    context.getString(
                        R.string.zcrma_total_module_predicted,
                        chartData.moduleApiName
                    ),
                    style = ZiaPredictionTheme.typography.default,
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                )
                // This sum shows 0 if customLegend is empty. Each value goes through toInt before
                // adding, so fractional parts are
                // dropped one by one before summing.
                Text(
                    chartData.customLegend.map {
                        it.value.toInt()
                    }.sum().toString(),
                    modifier = Modifier,
                    style = ZiaPredictionTheme.typography.default,
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Unlike the portrait layout, a legend toggle here does not call onClicked; it only
            // records the label and updates legend.
            VerticalLegendGroup(chartData.customLegend) { label, isSelected ->
                legend = if (isSelected) {
                    chartData.selectedLegends.add(label)
                    Pair(label, true)
                } else {
                    chartData.deSelectedLegends.add(label)
                    Pair(label, false)
                }
            }
        }
    }
}

/**
 * Both layouts call this on every update after setData. It turns off animation, clicking,
 * explode-on-click and labels, turns on the hole and the exploded flag, and sets the start angle
 * and label radius below. If the chart has no PieOptions for the PIE plot type, the as? cast
 * yields null and nothing changes.
 */
fun setDonutPlotOptions(zChart: PlotChartView) {
    val pieOptions = zChart.plotOptions[PlotChartView.PlotType.PIE] as? PieOptions
    pieOptions?.apply {
        setExplodedOnClick(false)
        setAnimated(false)
        setClickable(false)
        setLabelEnabled(false)
        showLabels = false
        startAngle = 270F
        exploded = true
        holeEnabled = true
        labelRadius = 0.6f
    }
}
