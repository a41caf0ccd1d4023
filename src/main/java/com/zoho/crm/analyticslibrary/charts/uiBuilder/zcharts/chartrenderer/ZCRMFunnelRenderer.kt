package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.SingleShapeContainer

/**
 * Does not call super, so no benchmark label is drawn for funnels.
 */
class ZCRMFunnelRenderer : ZCRMBaseChartRenderer() {

    /**
     * To highlight the shapes returned from [series] based on the [selectedEntries], other shapes will be made transparent
     */
    private fun highlightSelectedShapes(
        series: ShapeList,
        selectedEntries: List<DataEntry2>
    ) {
        //Highlighting the charts which are selected based on the selectedEntry
        series.shapes.forEach {
            val child = (it as? PathShape2)
            // Shapes that are not PathShape2 give null and are left untouched; unselected shapes
            // get fill and stroke alpha 50, and selected ones keep theirs.
            if (selectedEntries.contains(child?.data).not()) {
                (child)?.alpha = 50
                //Need to change stroke alpha if shape is stroked shape
                child?.strokeAlpha = 50
            }
        }
    }

    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        if (chart == null) return
        if (plotObjects.isNullOrEmpty()) return
        val selectedEntries = chart.lastSelectedEntries ?: return
        // With an empty selection every shape keeps full opacity.
        if (selectedEntries.isEmpty()) return
        val funnelShapes = (
                plotObjects[PlotType.FUNNEL] as? SingleShapeContainer
                )?.shapeCollection ?: return
        highlightSelectedShapes(funnelShapes, selectedEntries)
        // Redraws so the changed alpha values show.
        chart.invalidate()
    }
}
