/*
 * Runs after the chart lays out its shapes and applies the stored selection to the bar plot again.
 * It highlights the selected bars and, when shouldAddHighlightLine is set, adds a colored stroke
 * line for each selected bar that reaches to the edge of the content area. The highlight list is
 * cleared on every pass, so lines are rebuilt from lastSelectedEntries and never pile up.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.graphics.toArgb
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.ziaprediction.ui.theme.Colors

internal class ZCRMBarChartRenderer(
    private val shouldAddHighlightLine: Boolean = true, val colors: Colors,
) : ZCRMBaseChartRenderer() {

    /**
     * Converts the entry's x and y to pixels, using the y transformer of the entry's own data set
     * axis; only pts[0], the x pixel, places the line.
     */
    private fun addHighlightLine(zChart: PlotChartView, entry: DataEntry2, barShape: RectShape2) {
        val dataSet = zChart.data.getDataSetForEntry(entry)
        val pts = floatArrayOf(
            zChart.xTransformer.getPixelForValue(entry.x),
            zChart.getYTransformerForAxis(dataSet.dataSetIndex)
                .getPixelForValue(entry.y)
        )
        val linePath = Path()
        if (zChart.isHorizontal) {
            // In a horizontal chart the line runs at the entry's position from the bar's far end,
            // contentLeft plus bar width, to contentRight.
            linePath.moveTo(zChart.viewPortHandler.contentLeft + barShape.width, pts[0])
            linePath.lineTo(zChart.viewPortHandler.contentRight, pts[0])
        } else {
            linePath.moveTo(pts[0], zChart.viewPortHandler.contentTop)
            // In a vertical chart the line drops from contentTop to the bar's top, for example
            // contentBottom 800 and bar height 300 end it at y 500.
            linePath.lineTo(pts[0], zChart.viewPortHandler.contentBottom - barShape.height)
        }
        val highlightLine = PathShape().apply {
            setPath(linePath)
            label = "highlight"
            style = Paint.Style.STROKE
            strokeColor = colors.barPlotLineColor.toArgb()
            strokeWidth = 4f
        }
        zChart.highlightShapes.add(highlightLine)
    }

    override fun onShapesPrepared(
        zChart: PlotChartView?,
        plotObjects: HashMap<PlotType?, ShapeContainer?>?,
    ) {
        if (zChart != null) {
            // A null or empty shape map returns before clearing, so any earlier highlight shapes
            // stay.
            if (plotObjects.isNullOrEmpty()) {
                return
            }
            // Clearing comes before the selection check, so with no selection the highlights end
            // up empty.
            zChart.highlightShapes.clear()

            val lastSelectedEntries = zChart.lastSelectedEntries ?: return

            val barContainer: BarShapeHolder? =
                zChart.plotObjects.get(PlotType.BAR) as? BarShapeHolder
            val shapeCollection: ShapeList? = barContainer?.shapeSet

            if (shapeCollection == null) {
                return
            }
            highlightSelectedShapes(shapeCollection, lastSelectedEntries)


            if (shouldAddHighlightLine) {

                // Only bars whose DataEntry2 is part of the stored selection get a line.
                shapeCollection.shapes.filter { shape ->
                    ((shape as? RectShape2)?.data as? DataEntry2)?.let {
                        lastSelectedEntries.contains(it)
                    } ?: false
                }.forEach { shape ->
                    val rectShape2 = shape as? RectShape2 ?: return@forEach
                    val entry = rectShape2.data as? DataEntry2 ?: return@forEach
                    // Fetching the first child rect shape instead of the parent when it has children
                    val rectShape = rectShape2.subShapes?.firstOrNull() as RectShape2? ?: rectShape2

                    // The chosen shape's width or height sets where the line stops, so with
                    // children it ends at the first child's edge.
                    addHighlightLine(zChart, entry, rectShape)
                }
            }
        }
    }

}
