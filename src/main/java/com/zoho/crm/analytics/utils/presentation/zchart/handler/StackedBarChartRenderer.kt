/*
 * Renders stacked bar charts so that bars whose entries are not among the chart's last selected
 * entries are dimmed, with an optional highlight line. onShapesPrepared first clears the chart's
 * overlay shapes. It then dims unselected bars through highlightSelectedShapes. Finally it passes
 * the selected bars and the first selected entry to addHighlightLine, which adds a stroked
 * PathShape to the overlay.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.ColorInt
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.ShapeContainer

internal open class StackedBarChartRenderer(
    private val shouldAddHighlightLine: Boolean = true,
    @ColorInt private val lineColor: Int = Color.TRANSPARENT,
    private val lineWidth: Float = 2f,
) : ZCRMBaseChartRenderer() {

    /**
     * Draws the line from the outer end of the selected stack to the far edge of the content area;
     * for example, selected bar heights of 40 and 60 give a length of 100, so on a vertical chart
     * the line stops 100 units above contentBottom.
     */
    private fun addHighlightLine(zChart: PlotChartView, highlightedEntry: DataEntry2, highlightShapes: List<ChartShape>) {
        val dataSetForEntry = zChart.data.getDataSetForEntry(highlightedEntry)

        // Pixel position of the entry on the x and y axes
        val floats = floatArrayOf(
            zChart.getXTransformer().getPixelForValue(highlightedEntry.x),
            zChart.getYTransformerForAxis(dataSetForEntry.dataSetIndex).getPixelForValue(highlightedEntry.y)
        )
        val pixelEntry = floats

        val path = Path()
        var length = 0f
        if (zChart.isHorizontal()) {
            highlightShapes.forEach { chartShape ->
                val shape = chartShape as BarShape
                length += shape.width
            }
            // Horizontal charts use the entry's x pixel as the line's vertical position and start
            // the line after the summed bar widths.
            path.moveTo(
                zChart.viewPortHandler.contentLeft() + length,
                pixelEntry[0]
            )
            path.lineTo(
                zChart.viewPortHandler.contentRight(),
                pixelEntry[0]
            )
        } else {
            highlightShapes.forEach { chartShape ->
                val shape = chartShape as BarShape
                length += shape.height
            }
            path.moveTo(
                pixelEntry[0],
                zChart.viewPortHandler.contentTop()
            )
            path.lineTo(
                pixelEntry[0],
                zChart.viewPortHandler.contentBottom() - length
            )
        }

        PathShape().apply {
            this.setPath(path)
            label = "highlight"
            style = Paint.Style.STROKE
            this.setStrokeColor(lineColor)
            this.setStrokeWidth(this@StackedBarChartRenderer.lineWidth)
        }.also {
            zChart.overlayShapes.add(it)
        }
    }

    override fun onShapesPrepared(chart: PlotChartView?, plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?) {
        if (chart == null || plotObjects.isNullOrEmpty()) {
            return
        }
        // Cleared before the early returns, so a line from an earlier selection is removed even
        // when nothing is selected now.
        chart.overlayShapes.clear()
        val selectedEntries = chart.getLastSelectedEntries() ?: return
        val barContainer = chart.plotObjects[PlotChartView.PlotType.BAR]

        val barHolder = barContainer as? BarShapeHolder

        val shapeSet = barHolder?.shapeSet ?: return
        highlightSelectedShapes(shapeSet, selectedEntries)

        /**
         * enable the highlight line
         */
        if (shouldAddHighlightLine) {
            val highlightShapes = (shapeSet.shapes as List<ChartShape>).filter { shape ->
                val entry = (shape as? BarShape)?.data as? DataEntry2
                entry != null && selectedEntries.contains(entry)
            }

            // Only the first selected entry gets a line, though highlightShapes holds every
            // selected bar and all of their lengths are summed.
            chart.getLastSelectedEntries()?.firstOrNull()?.let { highlightedEntry ->
                this.addHighlightLine(chart, highlightedEntry, highlightShapes)
            }
        }
    }
}
