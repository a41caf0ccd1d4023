/*
 * Draws the selection state for stacked bar charts once the chart has built its shapes. Each pass
 * clears the chart's extra shapes and marks the selected entries' shapes through the base
 * renderer's highlightSelectedShapes. When enabled, it also adds a straight path from the end of
 * the selected bar segments to the far edge of the plot area. The line's color and width come from
 * the constructor, and with the default transparent color the line is added but not visible.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMBaseChartRenderer
import chart.view.PlotChartView
import java.util.HashMap

open class ZCRMVStackedBarChartRenderer(
    private val shouldAddHighlightLine: Boolean = true,
    private val lineColor: Int = Color.TRANSPARENT,
    private val lineWidth: Float = 2f
) : ZCRMBaseChartRenderer() {
    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?
    )
    {
        if(chart != null && plotObjects != null && plotObjects.isNotEmpty()) {
            // Cleared before the early returns, so a line from an earlier selection is dropped
            // even when nothing is selected now.
            chart.extraShapes.clear()
            val lastSelectedEntries = chart.lastSelectedEntries ?: return
            val resultBarShape =
                chart.plotObjects.get(PlotChartView.PlotType.BAR) as? BarShapeHolder
            val selectedBarShapes = resultBarShape?.shapeSet ?: return

            highlightSelectedShapes(selectedBarShapes, lastSelectedEntries)
            if (shouldAddHighlightLine) {
                // Keeps only the bar shapes whose data entry is in the current selection; their
                // summed sizes set where the line starts.
                val highlightedShapes =
                    selectedBarShapes.shapes.filter {
                        val rect = it as? BarShape
                        (rect?.data as? DataEntry2)?.let { entry -> lastSelectedEntries.contains(entry) } == true
                    }
                // The last selected entry fixes the line's position along the category axis.
                val highlightedEntry = chart.lastSelectedEntries.lastOrNull() ?: return
                addHighlightLine(chart, highlightedEntry, highlightedShapes.filterIsInstance<ChartShape>())
            }
        }
    }

    private fun addHighlightLine(
        zChart: PlotChartView,
        entry: DataEntry2,
        barShapes: List<ChartShape>
    ) {
        val dataSet = zChart.data.getDataSetForEntry(entry)
        val points = floatArrayOf(
            zChart.xTransformer.getPixelForValue(entry.xValue),
            zChart.getYTransformerForAxis(dataSet.dataSetIndex)
                .getPixelForValue(entry.yValue)
        )
        val path = Path()
        if (zChart.isHorizontal()) {
            val width = barShapes.fold(0.0f) { acc, r ->
                acc + (r as BarShape).width
            }
            path.moveTo(
                zChart.viewPortHandler.left + width,
                points[0]
            )
            path.lineTo(
                zChart.viewPortHandler.right,
                points[0]
            )
        } else {
            // The vertical line runs down from the viewport top and stops the summed heights above
            // the bottom; e.g. heights 40 and 60 end it 100 pixels above the bottom.
            val height = barShapes.fold(0.0f) { acc, r ->
                acc + (r as BarShape).height
            }
            path.moveTo(points[0], zChart.viewPortHandler.top)
            path.lineTo(points[0], zChart.viewPortHandler.bottom - height)
        }
        val lineShape = PathShape()
        lineShape.setPath(path)
        lineShape.label = "highlight"
        lineShape.style = Paint.Style.STROKE
        lineShape.strokeColor = lineColor
        lineShape.strokeWidth = lineWidth
        zChart.extraShapes.add(lineShape)
    }
}
