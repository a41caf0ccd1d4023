/*
 * Handles taps on bar plots by selecting the tapped bar's entry, or with highlightAllOnX every bar
 * entry that shares its x label, and by toggling that selection off when it is tapped again. The
 * chart's lastSelectedDataSet and tapStartSelection decide which path runs: with no prior
 * selection the tap always selects, otherwise the tapped entry's presence in tapStartSelection
 * decides between selecting and clearing. Selecting highlights the matching bar shapes through the
 * inherited highlight helpers, replaces the chart's highlightShapes with an optional guide line
 * from addHighlightLine, and passes the entries to selectEntries. Every tap on a bar ends with
 * invalidate so the chart redraws.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.DefaultTapHandler as BarChartTapListener
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape
import com.zoho.charts.shape.ShapeList
import chart.gesture.GestureRecognizer

class StackedBarTapListener(
    private val highlightAllOnX: Boolean = false,
    private val shouldAddHighlightLine: Boolean = true,
    private val lineColor: Int = Color.TRANSPARENT,
    private val lineWidth: Float = 2f,
    private val showEntriesInReverseOrder: Boolean = false
) : BarChartTapListener() {

    /**
     * Only taps on bar rectangles are handled; any other shape type leaves the chart and its
     * selection untouched, with no redraw.
     */
    override fun execute(me: MotionEvent?, barShape: ChartShape?, barChart: PlotChartView?, recognizer: GestureRecognizer?) {
        if (barShape is BarShape) {
            var shapeSet: ShapeList? = null
            // Nothing was selected when the tap came (before the touch handler selected), so this tap always selects.
            if (barChart?.lastSelectedDataSet == null && barChart?.tapStartSelection.isNullOrEmpty()) {
                val barEntry: Entry = barShape.data as Entry

                // With highlightAllOnX each BAR data set contributes the entry under the tapped
                // label, and sets without one are dropped by mapNotNull. For example, three
                // stacked series tapped at "Q1" give up to three entries, in data set order.
                val entries = if (highlightAllOnX) {
                    barChart!!.data.getDataSetByType(PlotChartView.PlotType.BAR).mapNotNull {
                        it.getEntryForLabel(barEntry.xLabel)
                    }.toMutableList()
                } else {
                    mutableListOf(barEntry)
                }

                shapeSet = (barChart?.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder)?.shapeSet

                if (shapeSet != null && barChart != null) {
                    highlightSelectedShapes(shapeSet, entries)
                    // Picks the drawn bars whose data is one of the chosen entries; these are what
                    // addHighlightLine measures to know how far the stack reaches.
                    val selectedShapes = (shapeSet.shapes as List<ChartShape>).filter {
                        (it as? BarShape)?.data.let { data ->
                            it is BarShape && data is Entry && entries.contains(data)
                        }
                    }

                    // Cleared before the line is added so that at most one guide line from this
                    // handler is shown at a time.
                    barChart.highlightShapes?.clear()
                    if (shouldAddHighlightLine)
                        addHighlightLine(barChart, barEntry, selectedShapes)
                }

                // Reversal happens after highlighting and line placement, so it changes only the
                // order handed to selectEntries.
                if (showEntriesInReverseOrder) {
                    entries.reverse()
                }

                barChart?.selectEntries(entries)
            } else {
                if (barChart != null) {
                    // The selection as the tap found it, before the touch handler selected.
                    val before = barChart.tapStartSelection
                    shapeSet = (barChart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder)?.shapeSet

                    val lastEntry: Entry? = barShape.data as? Entry
                    if (lastEntry != null) {
                        // A tapped entry that was not already selected starts a new selection;
                        // tapping an entry that is already selected falls through to the clearing
                        // branch.
                        if (before.isEmpty() || !before.contains(lastEntry)) {
                            val entries = if (highlightAllOnX) {
                                barChart.data.getDataSetByType(PlotChartView.PlotType.BAR).mapNotNull {
                                    it.getEntryForLabel(lastEntry.xLabel)
                                }.toMutableList()
                            } else {
                                mutableListOf(lastEntry)
                            }

                            if (shapeSet != null) {
                                highlightSelectedShapes(
                                    shapeSet,
                                    entries,
                                    before
                                )
                                val shapes = (shapeSet.shapes as List<ChartShape>).filter {
                                    (it as? BarShape)?.data.let { data ->
                                        it is BarShape && data is Entry && entries.contains(data)
                                    }
                                }

                                barChart.highlightShapes?.clear()
                                if (shouldAddHighlightLine)
                                    addHighlightLine(barChart, lastEntry, shapes)
                            }
                            if (showEntriesInReverseOrder) {
                                entries.reverse()
                            }
                            barChart.selectEntries(entries)
                        } else {
                            // Clearing undoes the bar highlight, drops the guide line and passes
                            // null to selectEntries, so a second tap on the same bar removes the
                            // selection.
                            shapeSet?.let { revertHighlight(it) }
                            barChart.highlightShapes?.clear()
                            barChart.selectEntries(null)
                        }
                    }
                }
            }
            barChart?.invalidate()
        }
    }

    /**
     * Builds a stroked path spanning the plot content along the entry's category position and
     * appends it to the chart's highlightShapes. Only pixels[0], the category pixel, places the
     * line.
     */
    private fun addHighlightLine(
        zChart: PlotChartView,
        entry: Entry,
        barShapes: List<ChartShape>
    ) {
        val ds = zChart.data.getDataSetForEntry(entry)
        val pixels = floatArrayOf(
            zChart.xTransformer.getPixelForValue(entry.xValue),
            zChart.getYTransformerForAxis(ds.dataSetIndex).getPixelForValue(entry.yValue)
        )
        val path = Path()
        // The line starts past the selected bars stacked on this position
        if (zChart.isRotated()) {
            // Rotated charts grow bars horizontally, so their widths add up; for two selected bars
            // 40 and 30 pixels wide the line begins at contentLeft() + 70.
            var sum = 0f
            barShapes.forEach { sum += (it as BarShape).width }
            path.moveTo(zChart.viewPortHandler.contentLeft() + sum, pixels[0])
            path.lineTo(zChart.viewPortHandler.contentRight(), pixels[0])
        } else {
            var sum = 0f
            // Upright charts stack vertically, so the heights are summed and the line stops that
            // far above contentBottom().
            barShapes.forEach { sum += (it as BarShape).height }
            path.moveTo(pixels[0], zChart.viewPortHandler.contentTop())
            path.lineTo(pixels[0], zChart.viewPortHandler.contentBottom() - sum)
        }
        val highlight = PathShape()
        highlight.setPath(path)
        highlight.label = "highlight"
        highlight.style = Paint.Style.STROKE
        highlight.strokeColor = lineColor
        highlight.strokeWidth = lineWidth
        // The line's colour and width come from the constructor; with the default transparent
        // colour it is added but not visible.
        zChart.highlightShapes.add(highlight)
    }
}
