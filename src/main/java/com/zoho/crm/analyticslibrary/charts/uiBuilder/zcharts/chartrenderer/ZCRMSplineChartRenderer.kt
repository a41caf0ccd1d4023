/*
 * Highlights points on a line chart. After the base benchmark label is prepared, the first
 * selected entry decides what to mark. The shapes returned by a StackedLineTapListener then
 * replace the chart's extraShapes.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedLineTapListener

open class ZCRMSplineChartRenderer(
    private val shouldHighlightAllPoints: Boolean,
    shouldAddHighlightLine: Boolean = true
) : ZCRMBaseChartRenderer(){
    /**
     * Built once with the same two flags and reused on every pass.
     */
    private val splineTapHandler = StackedLineTapListener(shouldHighlightAllPoints,shouldAddHighlightLine)

    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        super.onShapesPrepared(chart, plotObjects)
        if (chart == null) return
        val lastSelectedEntries = chart.lastSelectedEntries ?: return
        val selectedEntries = lastSelectedEntries.firstOrNull() ?: return
        val highlightEntries = ArrayList<DataEntry2>()
        if (shouldHighlightAllPoints) {
            // Collects the entry with the same label from each data set, skipping sets that lack
            // it; three sets where two hold the label yield two entries.
            chart.data.dataSets.forEach { dataSet -> dataSet.getEntryForLabel(selectedEntries.label)?.let { highlightEntries.add(it) } }
        } else {
            highlightEntries.add(selectedEntries)
        }
        val highlightShapes = splineTapHandler.getHighLightedShapes(highlightEntries, chart)
        chart.extraShapes.clear()
        chart.extraShapes.add(highlightShapes)
    }
}
