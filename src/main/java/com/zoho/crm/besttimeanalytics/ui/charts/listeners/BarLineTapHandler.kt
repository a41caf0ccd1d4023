/*
 * Handles taps on a chart that mixes bars with line data sets, toggling the chart's selected
 * entries. execute first looks for a point of the last line data set near the tap. On a hit, that
 * point's entries are selected and bar highlights are reverted. Otherwise the tapped bar is tried,
 * and a tap outside it clears everything. Selection lives on the chart (lastSelectedEntries,
 * highlightedShapes), so tapping the same selection again toggles it off.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.listeners

import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.plot.handlers.TouchHandler
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.RectShape2
import com.zoho.crm.besttimeanalytics.util.logError
import com.zoho.crm.besttimeanalytics.util.second
import chart.gesture.GestureRecognizer
import chart.render.Utils

class BarLineTapHandler(val onEntriesDeselected: DataUnSelectCallback) : TouchHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            // A null chart or event counts as a deselection; so does any exception below, which is
            // also logged.
            if (chart != null && me != null) {
                // Neither callback runs unless at least one line data set exists, so without line
                // data a tap changes nothing.
                selectLineEntry(
                    me,
                    chart,
                    hasDataPoints = {
                        (chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder)?.shapeSet?.let {
                            revertHighlightedShapes(it)
                        }
                    }) {
                    // The bar passed in is selected only when the touch point falls inside its
                    // bounds, edges included.
                    if (shape is RectShape2 && me.x >= shape.bound.left && me.x <= shape.bound.right && me.y <= shape.bound.bottom && me.y >= shape.bound.top) {
                        selectBarShapeEntry(shape, chart)
                    } else {
                        chart.highlightedShapes.clear()
                        chart.selectEntries(null)
                        onEntriesDeselected.invoke()
                    }
                }
            } else {
                onEntriesDeselected.invoke()
            }
        } catch (e: Exception) {
            onEntriesDeselected.invoke()
            logError(e)
        }
    }

    private fun selectBarShapeEntry(entry: RectShape2, chart: PlotChartView) {
        val shapeDataSet = entry.data as? DataEntry2
        val entryList = arrayListOf<DataEntry2>()
        // The tapped bar is the new selection (the chart flags none before this handler)
        shapeDataSet?.let { data ->
            entryList.add(data)
        }
        // ArrayList equality compares elements, so tapping the bar whose entry is already the sole
        // selection clears it instead of reselecting.
        if (chart.lastSelectedEntries != null && chart.lastSelectedEntries == entryList) {
            onEntriesDeselected.invoke()
            chart.selectEntries(null)
        } else {
            (chart.plotObjects?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder)?.shapeSet?.let {
                highlightSelectedShapes(it, entryList)
            }
            chart.selectEntries(entryList)
        }
        chart.highlightedShapes.clear()
        chart.invalidate()
    }

    /**
     * Selects the entry of the last line data set whose point lies within a box around
     * the touch position; calls [hasNoDataPoints] when no point is close enough.
     */
    private fun selectLineEntry(
        me: MotionEvent,
        chart: PlotChartView,
        hasDataPoints: DataUnSelectCallback,
        hasNoDataPoints: DataUnSelectCallback
    ) {
        val set = (chart.data.getDataSetByType(PlotChartView.PlotType.LINE))
        if (set.isNotEmpty()) {
            val data = (set.last()) as DataSet2
            val pathShape = chart.getShapeForDataSet(data) as? PathShape2
            // The hit box reaches twice this radius on each side of the touch. With a radius of 16
            // px, a segment within 32 px both ways counts as a hit.
            val radius = Utils.dpToPx(8f)
            val xMin = me.x - radius * 2
            val xMax = me.x + radius * 2
            val yMin = me.y - radius * 2
            val yMax = me.y + radius * 2
            // The touch is converted to chart values on the data set's own y axis to find the
            // closest entry.
            val xValue = chart.xTransformer.getValueForPixel(me.x)
            val yValue = chart.getYTransformerForAxis(data.dataSetIndex).getValueForPixel(me.y)
            val translatePoint = doubleArrayOf(xValue, yValue)
            pathShape?.let {
                for (segment in it.segments) {
                    if (xMin <= segment.x && segment.x <= xMax && yMin <= segment.y && segment.y <= yMax) {
                        /**
                         * Entry closest to the touched (x, y) values
                         */
                        val entry = data.getClosestEntry(
                            translatePoint.first(), translatePoint.second()
                        )
                        val entryList = arrayListOf<DataEntry2>()
                        // Entries are collected only when the data set draws icons; otherwise an
                        // empty list is compared and selected.
                        if (data.isDrawIcons) {
                            entryList.addAll(
                                data.getEntriesForXValue(entry.x) as List<DataEntry2>
                            )
                        }
                        // For the same entries as the current selection, only the deselect
                        // callback runs and the chart's selection is left as it is.
                        if (chart.lastSelectedEntries != null && chart.lastSelectedEntries == entryList) {
                            onEntriesDeselected.invoke()
                        } else {
                            chart.highlightedShapes.clear()
                            chart.highlightedShapes.add(getHighLightedShapes(entryList, chart))
                            chart.selectEntries(entryList)
                        }
                        chart.invalidate()
                        hasDataPoints.invoke()
                        // Returning on the first hit keeps the bar fallback from running.
                        return
                    }
                }
            }
            // Reached when no segment lies inside the box, including when the data set has no path
            // shape.
            hasNoDataPoints.invoke()
        }
    }

}
