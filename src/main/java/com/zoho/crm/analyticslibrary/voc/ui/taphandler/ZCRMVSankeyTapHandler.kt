/*
 * Handles taps on a sankey chart by doing its own hit-testing: it acts only when no shape was
 * passed in, then checks the link and node shapes under the touch point itself. A tapped node
 * whose first sub-shape is a fixed-width TextShape is passed to onNodeClickListener. A tapped link
 * becomes the selection, and highlightSankeyEntries fades everything unrelated to it. Tapping the
 * selected link again, or tapping empty space while something is selected, goes through
 * resetHighlighter and closeBottomSheet. Nodes are matched to a link by comparing node labels with
 * the entry's label and groupLabel.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import android.content.Context
import android.view.MotionEvent
import chart.animation.SankeyAnimationHelper
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.MixedShapeGroup
import com.zoho.charts.shape.TextShape
import chart.gesture.GestureRecognizer
import chart.function.DataClickListener
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

class ZCRMVSankeyTapHandler(
    private val mContext: Context
) : TapHandler {

    /**
     * Receives the fixed-width TextShape of a tapped node; nothing is reported while it is null.
     */
    var onNodeClickListener: DataClickListener? = null

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        // A tap that already resolved to a shape, or that has no chart or event, is dropped here.
        if (shape != null || chart == null || me == null) return
        val selectedEntries = mutableListOf<Entry>()
        val uniqueValues = hashSetOf<String>()

        // Requires a MixedShapeGroup under PlotType.SANKEY; its shapeList holds the links and its
        // shapeItems holds the nodes.
        val pathShapeList =
            (chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup)!!.shapeList.shapes
        val selectedShape = SankeyAnimationHelper.findLinkAt(pathShapeList as List<ChartShape>, me.x, me.y)

        val mixedShapeList =
            (chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup)?.shapeItems

        // Notify the listener when the tap falls inside a node's bounds
        mixedShapeList?.forEach { nodeShape ->
            if (nodeShape?.bound?.left ?: 0f <= me.x && me.x <= (nodeShape?.bound?.right ?: 0f)) {
                if (nodeShape?.bound?.top ?: 0f <= me.y && me.y <= (nodeShape?.bound?.bottom ?: 0f) && nodeShape != null) {
                    if (nodeShape.subShapes?.isNotEmpty() == true) {
                        val textShape = nodeShape.subShapes?.get(0) as? TextShape
                        if (textShape != null && textShape.isUseFixedWidth) {
                            onNodeClickListener?.invoke(textShape)
                        }
                    }
                }
            }
        }

        if (selectedShape != null) {
            val selectedEntry = selectedShape.data as Entry
            selectedEntries.add(selectedEntry)
            // Both labels of the link's entry are collected so that the nodes carrying either
            // label stay bright.
            uniqueValues.add(selectedEntry.groupLabel)
            uniqueValues.add(selectedEntry.label)

            // Entry lists compare by content, so tapping the same link a second time clears the
            // selection.
            if (chart.lastSelectedEntries != null && chart.lastSelectedEntries == selectedEntries) {
                resetHighlighter(chart)
                closeBottomSheet(mContext)
                return
            } else {
                highlightSankeyEntries(chart, selectedEntries, uniqueValues)
            }
        } else {
            if (chart.lastSelectedEntries != null) {
                resetHighlighter(chart)
                closeBottomSheet(mContext)
                return
            } else if (chart.lastSelectedEntries == selectedEntries) {
                resetHighlighter(chart)
                closeBottomSheet(mContext)
            }
        }
    }

    private fun resetHighlighter(chart: PlotChartView) {
        val sankeyGroup = chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup
        // Nodes return to 255 but links return to alpha 180, not full opacity; passing null to
        // selectEntries clears the chart's selection.
        sankeyGroup?.shapeItems?.forEach { it.alpha = 255 }
        sankeyGroup?.shapeList?.shapes?.forEach {
            (it as? PathShape2)?.let { it.alpha = 180 }
        }
        chart.selectEntries(null)
        chart.invalidate()
    }
}

// Fades the nodes and links that are not part of the given selection.
fun highlightSankeyEntries(chart: PlotChartView, entries: List<Entry>, nodes: Set<String>) {
    val sankeyGroup = chart.plotObjects[PlotType.SANKEY] as? MixedShapeGroup
    val linkShapes = sankeyGroup?.shapeList?.shapes
    val nodeShapes = sankeyGroup?.shapeItems
    // Selected nodes and links are also set back to 255, so moving from one link to another needs
    // no reset in between. Links fade to 10, further than the 50 used for nodes.
    nodeShapes?.forEach { nodeShape ->
        if (!nodes.contains(nodeShape.label)) {
            nodeShape.alpha = 50
        } else {
            nodeShape.alpha = 255
        }
    }
    linkShapes?.forEach { shape ->
        val linkShape = shape as? PathShape2
        if (linkShape != null) {
            if (!entries.contains(linkShape.data)) {
                linkShape.alpha = 10
            } else {
                linkShape.alpha = 255
            }
        }
    }
    chart.selectEntries(entries)
    chart.invalidate()
}
