/*
 * Re-creates the highlight for the chart's last selected entries each time shapes are prepared,
 * reusing the line tap handler's shape builder so the redrawn highlight matches what a tap
 * produces. The handler is built from this renderer's own constructor options.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Color
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.analytics.utils.presentation.dpInF
import java.util.HashMap

class StackedLineChartRenderer(
    private val shouldHighlightAllPoints: Boolean,
    shouldAddHighlightLine: Boolean = true,
    plotLineColor: Int = Color.BLACK,
    plotLineWidth: Float = 1.dpInF
) : ZCRMBaseChartRenderer() {

    private val splineTapHandler = StackedLineTapListener(
        shouldHighlightAllPoints,
        shouldAddHighlightLine,
        plotLineColor,
        plotLineWidth
    )

    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?
    ) {
        // Returns when there is no chart or no selection; an empty selection is also skipped
        // because firstOrNull yields null.
        val entry = chart?.lastSelectedEntries?: return
        entry.firstOrNull()?.let { selectedEntry ->
            val entries = mutableListOf<Entry?>()
            // Only the first selected entry is used; with all-points highlighting, every data set
            // adds its entry under that entry's x label.
            if (shouldHighlightAllPoints) {
                chart.data.dataSets.forEach { set ->
                    set.getEntryForLabel(selectedEntry.xLabel)?.let { entries.add(it) }
                }
            } else {
                entries.add(selectedEntry)
            }
            val highLightedShapes = splineTapHandler.getHighLightedShapes(entries, chart)
            // Any earlier highlight is dropped first, so each shape preparation leaves a single
            // highlight shape.
            chart.highlightShapes.clear()
            chart.highlightShapes.add(highLightedShapes)
        }
    }
}
