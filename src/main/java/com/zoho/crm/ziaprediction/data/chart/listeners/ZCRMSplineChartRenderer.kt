/*
 * Runs after the shapes are prepared and rebuilds the highlight shapes for the stored selection on
 * a spline chart, handing the work to a StackedLineTapListener built with the same flags. Only the
 * first selected entry counts: either it alone is highlighted, or, with shouldHighlightAllPoints,
 * every data set's entry that carries its label.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.ziaprediction.ui.theme.Colors

internal open class ZCRMSplineChartRenderer(
    private val shouldHighlightAllPoints: Boolean, shouldAddHighlightLine: Boolean = true,
    val colors: Colors,

    ) : ZCRMBaseChartRenderer() {
    /**
     * Built once and reused on every pass; shouldAddHighlightLine reaches only this listener.
     */
    private val splineTapHandler = StackedLineTapListener(shouldHighlightAllPoints, shouldAddHighlightLine)
    override fun onShapesPrepared(
        zChart: PlotChartView?,
        plotObjects: HashMap<PlotType?, ShapeContainer?>?,
    ) {
        zChart?.lastSelectedEntries?.let {
            // With a null chart, a null selection or an empty selection, nothing runs and the
            // earlier highlight shapes stay in place.
            val firstEntry = it.firstOrNull() ?: return

            val finalEntries = arrayListOf<DataEntry2>()

            if (shouldHighlightAllPoints) {
                // In case of highlighting all points, capturing the entry with the same label from every data set
                val dataSets = zChart.data.dataSets
                // A data set with no entry for the label adds nothing, so three data sets with the
                // label in two give two entries.
                dataSets.forEach { dataSet ->
                    dataSet.getEntryForLabel(firstEntry.label)?.let { entry ->
                        finalEntries.add(entry)
                    }
                }
            } else {
                finalEntries.add(firstEntry)
            }


            val shapes = splineTapHandler.getHighLightedShapes(finalEntries, zChart, colors)
            // The highlight list is replaced with the single result of getHighLightedShapes.
            zChart.highlightShapes.clear()
            zChart.highlightShapes.add(shapes)

        }
    }

}
