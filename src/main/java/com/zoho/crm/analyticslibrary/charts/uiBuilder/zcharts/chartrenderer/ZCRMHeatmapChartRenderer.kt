/*
 * Styles every heat map cell with a fill plus a 1dp border in the colour axis's second colour, and
 * lifts each cell's text. Then, when a selection exists, it passes the cells and the selection to
 * highlightHeatmapCell and fades the chart border to alpha 50. The base method is not called, so
 * no benchmark label is shown.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import android.graphics.Color
import android.graphics.Paint
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.ShapeContainerS
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.highlightHeatmapCell
import com.zoho.crm.analyticslibrary.data.CommonUtils

class ZCRMHeatmapChartRenderer : ZCRMBaseChartRenderer() {

    /**
     * To set [alpha] value to the border color of the [chart]
     */
    private fun setBorderAlpha(alpha: Int, chart: PlotChartView){
        val borderColor = chart.borderColor
        // Keeps the red, green and blue of the border and replaces only its alpha, so 50 gives
        // roughly 20 percent opacity.
        chart.borderColor = Color.argb(alpha,  Color.red(borderColor), Color.green(borderColor),Color.blue(borderColor))
    }

    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        if (chart == null || plotObjects.isNullOrEmpty()) return
        val rectangleBorderColor = chart.colorAxis.colors[1]
        val plotObjectsShapes =
            (plotObjects[PlotType.HEAT_MAP] as? ShapeContainerS)?.shapeCollection
        plotObjectsShapes?.shapes?.forEach {
            val rectShape = it as BarShape
            with(rectShape) {
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = CommonUtils.dpToPx(1f)
                strokeColor = rectangleBorderColor
                // Each text moves up by half its width: a text 40px wide rises 20px.
                subShapes?.forEach { subShape ->
                    val textShape = subShape as TextShape
                    //shift each text shape up by half of its text width
                    textShape.offsetY = subShape.offsetY - subShape.textWidth / 2f
                }
            }
        }
        val lastSelectedEntries = chart.lastSelectedEntries ?: return
        // An empty selection list also returns here, leaving the border untouched.
        if (lastSelectedEntries.firstOrNull() == null) return
        val cells =
            (chart.getPlotObjects()[PlotType.HEAT_MAP] as? ShapeContainerS)?.shapeCollection
                ?: return
        highlightHeatmapCell(cells, lastSelectedEntries)
        setBorderAlpha(50, chart)
    }
}
