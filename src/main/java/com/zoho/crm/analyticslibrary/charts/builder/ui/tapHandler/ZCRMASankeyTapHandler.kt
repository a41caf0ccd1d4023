/*
 * Handles taps on a Sankey chart that hit no shape. A tap inside a node's bounds is passed to
 * onNodeClickListener. The link under the touch point is then either highlighted together with its
 * two end nodes, or any highlight is cleared. The highlight state lives in the chart's selected
 * entries, and execute compares the new selection with lastSelectedEntries so that re-tapping the
 * same link does no work.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import android.content.Context
import android.view.MotionEvent
import chart.animation.SankeyAnimationHelper
import chart.gesture.GestureRecognizer
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MixedShapeGroup
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.TextShape
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

internal class ZCRMASankeyTapHandler(private val mContext: Context) : ChartTapHandler {
    /**
     * Receives the node's first subshape, and only when that subshape is a TextShape with
     * isUseFixedWidth set; while this is null, node taps do nothing.
     */
    var onNodeClickListener: ((TextShape) -> Unit)? = null

    private fun resetHighlighter(chart: PlotChartView) {
        (chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup)?.run {
            // Nodes go back to full opacity and links to 180, which is their resting alpha below
            // full.
            shapeItems?.forEach { it.setAlpha(255) }
            shapeList?.shapes?.forEach { (it as? PathShape2)?.setAlpha(180) }
        }
        // Clearing the selection makes the next link tap count as a new selection.
        chart.selectEntries(null)
        chart.invalidate()
    }

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        // Work is done only when no shape was hit and both chart and event exist.
        if (shape == null && chart != null && me != null) {
            val selectedEntries = mutableListOf<DataEntry2>()
            val selectedNodes = hashSetOf<String>()
            // Throws NullPointerException if the SANKEY plot object is missing or is not a
            // MixedShapeGroup.
            val shapeGroup = (chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup)!!
            val arc = SankeyAnimationHelper.findLinkAt(shapeGroup.shapeList.shapes as List<ChartShape>, me.x, me.y)

            // A tap inside a node's bounds is passed on to the node click listener
            (chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup)?.shapeItems?.forEach { knode ->
                val bound = knode?.bound
                // A node with no bound collapses to the range 0f..0f, so only a touch exactly at
                // the origin can match.
                if (me.x in (bound?.left ?: 0f)..(bound?.right ?: 0f) && me.y in (bound?.top ?: 0f)..(bound?.bottom ?: 0f)) {
                    val nodetext = knode?.subShapes?.getOrNull(0) as? TextShape
                    (nodetext)?.takeIf { it.isUseFixedWidth }?.let {
                        onNodeClickListener?.invoke(it)
                    }
                }
            }
            if (arc != null) {
                // A link from "A" to "B" selects its entry plus node labels A and B, and
                // everything else is dimmed.
                val last = arc.data as DataEntry2
                selectedEntries.add(last)
                selectedNodes.add(last.source)
                selectedNodes.add(last.target)
                // The list comparison is by equality, so a second tap on the same link skips the
                // re-highlight.
                if (chart.lastSelectedEntries == null || chart.lastSelectedEntries != selectedEntries) {
                    highlightSankeyEntries(chart, selectedEntries, selectedNodes)
                }
            } else {
                // A tap on empty space clears the highlight only when something is currently
                // selected.
                if (chart.lastSelectedEntries != null) {
                    resetHighlighter(chart)
                    closeBottomSheet(mContext)
                }
            }
        }
    }
}

/**
 * Dims nodes whose label is not in nodes to 50 and links whose data is not in entries to 10. It
 * sets all matching nodes and links to 255, then records entries as the selection and redraws.
 */
fun highlightSankeyEntries(chart: PlotChartView, entries: List<DataEntry2>, nodes: Set<String>) {
    val shapeGroup = chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup
    val series = shapeGroup?.shapeList?.shapes
    shapeGroup?.shapeItems?.forEach {
        if (it.label !in nodes)
            it.setAlpha(50)
        else
            it.setAlpha(255)
    }
    series?.forEach { shape ->
        with(shape as? PathShape2) {
            // A shape that is not a PathShape2 makes this null, so both branches become no-ops for
            // it.
            if ((this?.data in entries).not()) {
                this?.setAlpha(10)
            } else {
                this?.setAlpha(255)
            }
        }
    }
    chart.selectEntries(entries)
    chart.invalidate()
}
