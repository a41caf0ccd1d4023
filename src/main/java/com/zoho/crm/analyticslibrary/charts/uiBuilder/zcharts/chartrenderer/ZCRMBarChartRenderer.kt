/*
 * Marks the last selection on a bar chart. After the base renderer prepares its benchmark label,
 * onShapesPrepared finds the bar shape set and passes it with the selected entries to
 * highlightSelectedShapes. When enabled, it also adds one stroke line per selected bar through
 * addHighlightLine. These lines live in the chart's extraShapes, which each pass clears and
 * refills, so they never pile up across redraws.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer

import android.graphics.Paint
import android.graphics.Path
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.highlightSelectedShapes
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

/**
 * When shouldAddHighlightLine is false, selected bars are still highlighted but no lines are
 * added.
 */
class ZCRMBarChartRenderer(private val shouldAddHighlightLine: Boolean = true) :
    ZCRMBaseChartRenderer() {

    /**
     * To add a line for highlight [entry] in the bar shape
     * @param zChart referenced chart
     * @param entry highlighted entry
     */
    private fun addHighlightLine(zChart: PlotChartView, entry: DataEntry2, barShape: BarShape) {
        // The entry's data set index picks which y transformer converts the entry's value to
        // pixels.
        val dataSet = zChart.data.getDataSetForEntry(entry)
        val points = floatArrayOf(
            zChart.xTransformer.getPixelForValue(entry.x),
            zChart.getYTransformerForAxis(dataSet.dataSetIndex)
                .getPixelForValue(entry.y.toDouble())
        )
        val path = Path()
        // points[0], the pixel of entry.x, fixes the line on the category axis: it is the y
        // coordinate in a horizontal chart and the x coordinate otherwise.
        if (zChart.isHorizontal) {
            path.moveTo(zChart.viewPortHandler.contentLeft + barShape.width, points[0])
            path.lineTo(zChart.viewPortHandler.contentRight, points[0])
        } else {
            // Runs down from contentTop and stops one bar height above contentBottom; with
            // contentBottom 500 and height 120 the line ends at y 380.
            path.moveTo(points[0], zChart.viewPortHandler.contentTop)
            path.lineTo(
                points[0],
                zChart.viewPortHandler.contentBottom - barShape.height
            )
        }
        val pathShape = PathShape()
        pathShape.setPath(path)
        pathShape.label = "highlight"
        pathShape.style = Paint.Style.STROKE
        pathShape.strokeColor =
            zChart.context.getAttributeColor(R.attr.plotLineColor)
        pathShape.strokeWidth =
            zChart.context.resources.getDimension(R.dimen.highlightLineWidth)
        zChart.extraShapes.add(pathShape)
    }

    override fun onShapesPrepared(
        chart: PlotChartView?,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        super.onShapesPrepared(chart, plotObjects)
        if (chart == null || plotObjects.isNullOrEmpty()) return
        // Cleared before the selection check, so a pass with no selection removes lines left by an
        // earlier one.
        chart.extraShapes.clear()
        val lastSelectedEntries = chart.lastSelectedEntries ?: return
        val barShape =
            (chart.getPlotObjects()
                .get(PlotType.BAR) as? BarShapeHolder)?.shapeSet ?: return
        highlightSelectedShapes(barShape, lastSelectedEntries)
        if (shouldAddHighlightLine) {
            barShape.shapes
                .filter { it is BarShape && it.data is DataEntry2 && lastSelectedEntries.contains(it.data) }
                .forEach { unfilteredBars ->
                    if (unfilteredBars is BarShape) {
                        var barShape: BarShape = unfilteredBars
                        val data = unfilteredBars.data
                        if (data is DataEntry2) {
                            // When the bar has children, the first child's width and height set
                            // where the line ends instead of the outer bar's.
                            val firstChild = unfilteredBars.children?.firstOrNull() as BarShape?
                            if (firstChild != null) {
                                barShape = firstChild
                            }
                            addHighlightLine(chart, data, barShape)
                        }
                    }
                }
        }
    }
}
