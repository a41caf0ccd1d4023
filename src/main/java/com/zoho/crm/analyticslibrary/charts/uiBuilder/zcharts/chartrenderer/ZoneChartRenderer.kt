/*
 * After the chart library prepares its shapes, this renderer moves overlay text labels of the zone
 * chart's shape set back inside the plot's content area and, if entries are selected, restyles the
 * chart around that selection. The shape set comes from the scatter plot object when scatter
 * options exist, otherwise from the bubble plot object. Every prepared pass clamps labels; gray
 * styling and highlights are applied only when the chart's last selection is non-empty. The
 * scatter path builds its highlight through a lazily created ZoneTapEventListener, while the
 * bubble path lets the chart rebuild its own highlights.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import android.graphics.Color
import chart.animation.BubbleAnimators
import chart.render.ViewPortHandler
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.shape.AreaShapeHolder
import com.zoho.charts.shape.KeyedShapeGroup
import com.zoho.charts.shape.ShapeContainer as PlotObject
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.PathShape as SimplePathShape
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZoneTapEventListener

class ZoneChartRenderer : ZCRMBaseChartRenderer() {


    /**
     * Created only on first use, which happens only when a scatter chart has a selection to
     * highlight.
     */
    private val zoneTapListener by lazy {
        ZoneTapEventListener()
    }

    /**
     * Checks are run left, top, right, bottom, so when a label is larger than the content area the
     * right and bottom clamps win. Example: contentRight 200, offsetX 190, effective width 30
     * gives 220, which is out of bounds, so offsetX becomes 170.
     */
    private fun adjustPositionOfText(viewPort: ViewPortHandler, shape: TextShape) {
        if (!viewPort.isInBoundsLeft(shape.offsetX)) {
            shape.offsetX = viewPort.contentLeft()
        }

        if (!viewPort.isInBoundsTop(shape.offsetY)) {
            shape.offsetY = viewPort.contentTop() + shape.textWidth
        }

        if (!viewPort.isInBoundsRight(shape.offsetX + shape.getEffectiveWidth())) {
            shape.offsetX = viewPort.contentRight() - shape.getEffectiveWidth()
        }

        if (!viewPort.isInBoundsBottom(shape.offsetY + shape.textWidth)) {
            shape.offsetY = viewPort.contentBottom() - shape.textWidth
        }
    }

    private fun adjustTextShapeInsideTheBounds(chart: PlotChartView, shapes: ShapeList?) {
        val viewPort: ViewPortHandler = chart.getViewPortHandler()

        // Only overlay shapes are examined, and a null list changes nothing.
        shapes?.getOverlayShapes()?.forEach {
            if (it is TextShape) {
                adjustPositionOfText(viewPort, it)
            }
        }
    }

    override fun onShapesPrepared(
        chart: PlotChartView?, plotObjects: HashMap<PlotType, PlotObject>?
    ) {
        if (chart == null) {
            return
        }

        if (plotObjects == null) {
            return
        }

        // If the expected plot object is missing or of another type, the method returns before any
        // label is adjusted.
        var zoneChartShapeSet: ShapeList? = null
        if (chart.plotOptions.containsKey(PlotType.SCATTER)) {
            zoneChartShapeSet = (plotObjects[PlotType.SCATTER] as? KeyedShapeGroup)?.shapeList ?: return
        } else {
            zoneChartShapeSet = (plotObjects[PlotType.BUBBLE] as? AreaShapeHolder)?.shapeSet ?: return
        }
        adjustTextShapeInsideTheBounds(chart, zoneChartShapeSet)
        val selectedEntries = chart.lastSelectedEntries ?: return
        if (selectedEntries.isEmpty()) {
            return
        }
        // The whole set is grayed first, so the highlight applied next is the part that stands
        // out.
        BubbleAnimators.applyGrayStyle(chart, zoneChartShapeSet)

        if (chart.plotOptions.containsKey(PlotType.SCATTER)) {
            // Clearing first leaves exactly one highlight shape for the scatter case.
            chart.highlightShapes.clear()
            val highlight = zoneTapListener.getHighlightedShape(selectedEntries, chart)
            chart.highlightShapes.add(highlight)
        } else {
            chart.updateHighlightsForEntries(selectedEntries)
            if (chart.highlightShapes.size > 0) {
                // The cast throws ClassCastException if the chart holds a highlight shape that is
                // not a path shape.
                for (highlightShape in chart.highlightShapes) {
                    (highlightShape as SimplePathShape).strokeColor = Color.TRANSPARENT
                }
            }
        }
        chart.invalidate()
    }


}
