/*
 * Once a non-empty selection exists, finds the PIE container as a CompositeShape, passes its arc
 * list and the selection to highlightArcSelectedShapes, and invalidates the chart so it redraws.
 * No benchmark label is built, as the base method is not called.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.shape.CompositeShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.highlightArcSelectedShapes

class ZCRMPieRenderer : ZCRMBaseChartRenderer() {
    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        if (chart == null) return
        if (plotObjects.isNullOrEmpty()) return
        val selectedEntries = chart.lastSelectedEntries ?: return
        if (selectedEntries.isEmpty()) return
        val arcs =
            (plotObjects.get(PlotType.PIE) as? CompositeShape)?.shapeList ?: return
        highlightArcSelectedShapes(arcs, selectedEntries)
        chart.invalidate()
    }
}
