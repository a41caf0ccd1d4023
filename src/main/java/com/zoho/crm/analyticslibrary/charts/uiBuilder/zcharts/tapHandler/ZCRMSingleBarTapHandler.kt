/*
 * Handles taps on bar charts, keeping at most one selected entry. A tapped RectShape2 becomes the
 * selection, the BAR shape set is passed to highlightSelectedShapes, and a highlight line is
 * optionally placed in the chart's extraShapes. State comes from the chart's lastSelectedDataSet
 * and lastSelectedEntries. There are three outcomes: a first tap selects, tapping the bar whose
 * entry is first in the selection clears it through revertHighlight, and any other bar moves the
 * selection.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import chart.gesture.GestureRecognizer

import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent

import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor

import chart.view.PlotChartView

/**
 * When addHighlightLine is false, bars are still selected and highlighted but no line is drawn.
 */
internal class ZCRMSingleBarTapHandler(private val addHighlightLine: Boolean = true): ChartTapHandler {

    /**
     * Builds a stroked PathShape in the plot line color. It lies at pts[0], the pixel of entry.x,
     * and runs from the end of the bar to the content edge. Vertical charts: it runs from
     * contentTop down to contentBottom minus bar height, e.g. bottom 500 and height 120 end the
     * line at 380. Horizontal charts: pts[0] is used as the vertical position, and the line runs
     * from contentLeft plus bar width to contentRight.
     */
    private fun getSelectedLine(zChart: PlotChartView, entry: Entry, barShape: RectShape2): ChartShape? {
        val dataSet = zChart.data.getDataSetForEntry(entry)
        // The y transformer is picked by the entry's data set index.
        val pts = floatArrayOf(zChart.xTransformer.getPixelForValue(entry.x), zChart.getYTransformerForAxis(dataSet.dataSetIndex).getPixelForValue(entry.y))
        val path = Path()

        if(zChart.isHorizontal) {
            path.moveTo(barShape.width+zChart.viewPortHandler.contentLeft(), pts[0])
            path.lineTo(zChart.viewPortHandler.contentRight(), pts[0])
        } else {
            path.moveTo(pts[0], zChart.viewPortHandler.contentTop())
            path.lineTo(pts[0], zChart.viewPortHandler.contentBottom() - barShape.height)
        }

        val shape = PathShape()
        shape.setPath(path)
        shape.label = "highlight"
        shape.style = Paint.Style.STROKE
        shape.strokeColor = getAttributeColor(zChart.context, R.attr.plotLineColor)
        shape.strokeWidth = zChart.context.resources.getDimension(R.dimen.highlightLineWidth)


        return shape
    }

    override fun execute(me: MotionEvent?, shape: ChartShape?, chart: PlotChartView?, recognizer: GestureRecognizer?) {
        // Only RectShape2 taps change the selection; any other shape just redraws.
        if(shape is RectShape2) {
            // Runs only when no data set and no entries are selected. If a data set is selected
            // but the entry list is null, neither branch runs and the tap only redraws.
            if (chart?.lastSelectedDataSet == null && chart?.lastSelectedEntries == null) {
                var parentShape: RectShape2? = shape
                // Requires the tapped bar's data to be an Entry; the cast throws otherwise.
                val shapeEntry = (shape as RectShape2).data as Entry
                val barShapeHolder = chart?.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder
                val barsShapeList: ShapeList? = barShapeHolder?.shapeSet
                barsShapeList?.let { highlightSelectedShapes(it, listOf(shapeEntry)) }
                // Cleared before adding, so at most one highlight line exists.
                chart?.extraShapes?.clear()
                if (addHighlightLine) {
                    // The highlight line is placed against the first child shape, if there is one
                    if (!parentShape?.children.isNullOrEmpty()) {
                        (parentShape?.children?.first() as RectShape2?)?.let { parentShape = it }
                    }

                    // parentShape is non-null here because it starts as the tapped RectShape2.
                    chart?.let { chart -> chart.extraShapes?.add(getSelectedLine(chart, shapeEntry, parentShape!!)) }
                }
                chart?.selectEntriesAndNotify(listOf(shapeEntry))
            } else if (chart?.lastSelectedEntries != null) {
                val barShapeHolder = chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder
                val barsShapeList: ShapeList? = barShapeHolder?.shapeSet
                // The tapped shape is already a RectShape2, so this is the same object.
                var parentShape: RectShape2? = shape as? RectShape2

                (shape.data as? Entry)?.let { selectedEntry ->

                    if(chart.lastSelectedEntries.isNotEmpty() && selectedEntry == chart.lastSelectedEntries[0]) {
                        // Tapping the bar whose entry heads the selection undoes the highlight,
                        // removes the line and clears the selection.
                        barsShapeList?.let {
                            revertHighlight(it)
                        }
                        chart.extraShapes.clear()
                        chart.selectEntriesAndNotify(null)
                    } else {
                        // Any other bar becomes the single new selection, with the previous
                        // entries passed along so their highlight can change.
                        barsShapeList?.let {
                            highlightSelectedShapes(
                                barsShapeList,
                                listOf(selectedEntry),
                                chart.lastSelectedEntries
                            )
                        }
                        chart.extraShapes.clear()
                        if (addHighlightLine) {
                            if (!parentShape?.children.isNullOrEmpty()) {
                                (parentShape?.children?.first() as RectShape2?)?.let {
                                    parentShape = it
                                }
                            }
                            chart.extraShapes.add(getSelectedLine(chart, selectedEntry, parentShape!!))
                        }
                        chart.selectEntriesAndNotify(listOf(selectedEntry))
                    }
                }
            }
        }
        // Runs for every tap, including non-bar shapes.
        chart?.invalidate()
    }
}
