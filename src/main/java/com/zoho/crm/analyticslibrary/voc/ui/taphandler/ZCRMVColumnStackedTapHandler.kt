/*
 * Handles taps on the bars of a stacked bar chart. It dims the bars that are not selected and
 * draws a stroke line from the content edge to the end of the tapped stack. It stores the
 * selection on the chart. execute branches on the chart's lastSelectedEntries: with no selection
 * it selects the tap; with a selection, a tap on a different entry moves the highlight and a tap
 * on an entry already selected restores every bar and clears the selection. The alpha changes come
 * from the helpers in ZCRMVHandlerUtilsKt. The line is added to chart.highlightShapes, which is
 * cleared first each time.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import chart.gesture.GestureRecognizer

import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent

import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.DefaultTapHandler as BaseTapHandler
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

class ZCRMVColumnStackedTapHandler(
    private val highlightAllOnX: Boolean = false,
    private val shouldAddHighlightLine: Boolean = true,
    private val lineColor: Int = 0,
    private val lineWidth: Float = 2f
) : BaseTapHandler() {

    /**
     * Builds the highlight path along the fixed pixel pos[0] in both orientations. Example
     * (vertical): contentBottom 500 with segment heights 40 and 60 gives a line from contentTop
     * down to y 400.
     */
    private fun addHighlightLine(
        zChart: PlotChartView,
        entry: Entry,
        barShapes: List<ChartShape>
    ) {
        // The entry's data set index picks the Y transformer for its axis.
        val dataSet = zChart.data.getDataSetForEntry(entry)
        val pos = floatArrayOf(
            zChart.xTransformer.getPixelForValue(entry.x),
            zChart.getYTransformerForAxis(dataSet.dataSetIndex).getPixelForValue(entry.y)
        )

        val path = Path()

        // The line is shortened by the total length of the stacked bars so it ends at the stack
        if (zChart.isHorizontal()) {
            // Total of the segment widths; the line stops short of contentLeft by this amount.
            val sum = barShapes.sumOf {
                (it as BarShape).width
            }
            path.moveTo(zChart.viewPortHandler.contentRight(), pos[0])
            path.lineTo(zChart.viewPortHandler.contentLeft() + sum, pos[0])
        } else {
            val sum = barShapes.sumOf { (it as BarShape).height }
            path.moveTo(pos[0], zChart.viewPortHandler.contentTop())
            path.lineTo(pos[0], zChart.viewPortHandler.contentBottom() - sum)
        }

        val highlightShape = PathShape()
        highlightShape.setPath(path)
        highlightShape.label = "highlight"
        highlightShape.style = Paint.Style.STROKE
        highlightShape.strokeColor = lineColor
        highlightShape.strokeWidth = lineWidth
        // Appends to the list; both callers clear highlightShapes first, so only one line is
        // shown.
        zChart.highlightShapes.add(highlightShape)
    }

    override fun execute(me: MotionEvent?, barShape: ChartShape?, barChart: PlotChartView?, recognizer: GestureRecognizer?) {
        if (barShape is BarShape) {
            // A first selection needs both lastSelectedDataSet and lastSelectedEntries to be null.
            if (barChart?.lastSelectedDataSet == null && barChart?.lastSelectedEntries == null) {
                val selectedEntry = barShape.getData() as Entry
                // With highlightAllOnX, the entry with the same label is taken from every bar data
                // set, and mapNotNull drops the sets without one. Example: tapping one segment of
                // a three-segment stack selects all three.
                val selectedEntries = if (highlightAllOnX) barChart!!.data.getDataSetByType(PlotType.BAR).mapNotNull { it.getEntryForLabel(selectedEntry.getLabel()) } else arrayListOf(selectedEntry)
                val shapeSet = (barChart?.getPlotObjects()?.get(PlotType.BAR) as? BarShapeHolder?)?.shapeSet
                if (shapeSet != null && barChart != null) {
                    // This overload sets alpha 50 on every bar whose entry is not selected.
                    highlightSelectedShapes(shapeSet, selectedEntries)
                    val instancesToDraw = shapeSet.shapes.filter {
                        val data = (it as? BarShape)?.getData()
                        data is Entry && selectedEntries.contains(data)
                    }
                    barChart.highlightShapes?.clear()
                    if (shouldAddHighlightLine) {
                        // Only the tapped entry positions the line, but the shortening uses the
                        // bars of all selected entries.
                        addHighlightLine(barChart, selectedEntry, instancesToDraw.filterIsInstance<ChartShape>())
                    }
                }
                // Runs even when the bar shape holder is missing, so the selection is still
                // recorded.
                barChart?.selectEntries(selectedEntries)
            } else if (barChart?.lastSelectedEntries != null) {
                val barShapeSet = (barChart.getPlotObjects()?.get(PlotType.BAR) as? BarShapeHolder?)?.shapeSet
                val selectedEntry = barShape.getData() as? Entry
                selectedEntry?.let {
                    // An empty or non-matching previous selection means a new pick; tapping an
                    // entry already selected falls to the else branch as a toggle-off.
                    if (barChart.lastSelectedEntries.isEmpty() || !barChart.lastSelectedEntries.contains(selectedEntry)) {
                        val selectedEntries = if (highlightAllOnX) barChart.data.getDataSetByType(PlotType.BAR).mapNotNull { it.getEntryForLabel(selectedEntry.getLabel()) } else arrayListOf(selectedEntry)
                        // The three-list overload dims the previous entries, then restores the new
                        // ones to 255.
                        barShapeSet?.let { shapeSet ->
                            highlightSelectedShapes(shapeSet, selectedEntries, barChart.lastSelectedEntries)
                            val selectedInstancesToDraw = shapeSet.shapes.filter {
                                val data = (it as? BarShape)?.getData()
                                data is Entry && selectedEntries.contains(data)
                            }
                            barChart.highlightShapes?.clear()
                            if (shouldAddHighlightLine) {
                                addHighlightLine(barChart, selectedEntry, selectedInstancesToDraw.filterIsInstance<ChartShape>())
                            }
                        }
                        barChart.selectEntries(selectedEntries)
                    } else {
                        // Restores every bar to full alpha, removes the line and clears the
                        // selection.
                        barShapeSet?.let { instance -> revertHighlight(instance) }
                        barChart.highlightShapes?.clear()
                        barChart.selectEntries(null)
                    }
                }
            }
            // Redraws for every bar tap, including when nothing changed.
            barChart?.invalidate()
        }
    }
}
