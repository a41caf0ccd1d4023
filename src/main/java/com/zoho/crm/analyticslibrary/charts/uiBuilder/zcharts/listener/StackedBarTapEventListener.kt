/*
 * Handles taps on stacked bar rectangles by toggling a single-entry selection. With no prior
 * selection, the tapped entry's shapes are highlighted and the chart is notified of the new
 * selection. When a selection exists, tapping its first entry again reverts the highlight and
 * clears the selection. Tapping any other entry moves the highlight and the selection to it.
 * Highlighting, reverting and notifying are delegated to the shared tapHandler helpers, and the
 * chart is redrawn afterwards.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener

import android.graphics.Typeface
import android.view.MotionEvent
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.plot.handlers.TickLabelUtils
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.RectShape2
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.highlightSelectedShapes
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.revertHighlight
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.selectEntriesAndNotify

class StackedBarTapEventListener : TapHandler {

    /**
     * Makes the tick label found for the given entries bold. Nothing changes when no label shape
     * is found.
     */
    private fun highlightTickLabel(chartBase: PlotChartView, lastSelectedEntries: List<Entry>) {
        val shape = TickLabelUtils.findLabelShape(chartBase, lastSelectedEntries)
        shape?.typeface = Typeface.DEFAULT_BOLD
    }

    override fun execute(me: MotionEvent?, barShape: ChartShape?, barChart: PlotChartView?, recognizer: GestureRecognizer?) {
        // A null or non-rectangle shape returns without redrawing.
        if (barShape !is RectShape2) {
            return
        }
        val lastSelectedDataSet = barChart?.lastSelectedDataSet
        val lastSelectedEntries = barChart?.lastSelectedEntries
        // This branch runs only when both the data set and the entries are null. A selected data
        // set with null entries skips both branches and only redraws.
        if (lastSelectedDataSet == null && lastSelectedEntries == null) {
            val entry = barShape.data as Entry
            val shapes = (barChart?.plotObjects?.get((PlotChartView.PlotType.BAR))
                    as? BarShapeHolder)?.shapeSet
            if (shapes != null) {
                highlightSelectedShapes(shapes, listOf(entry))
            }
            barChart?.selectEntriesAndNotify(listOf(entry))
        } else if (lastSelectedEntries != null)
        //get the entry
        //if the last entry is the same as the currently selected entry then unhighlight entry
        //else highlight the new entry and set it as the selected entry
        {
            val shapes = (barChart!!.plotObjects?.get((PlotChartView.PlotType.BAR)) as? BarShapeHolder)?.shapeSet
            val entry = barShape.data as? Entry
            if (entry != null) {
                // Only the first selected entry is compared, so a tap on any other entry counts as
                // a new selection.
                if (lastSelectedEntries.isNotEmpty() && entry == lastSelectedEntries[0]) {
                    shapes?.run { revertHighlight(this) }
                    barChart.selectEntriesAndNotify(null)
                } else {
                    // The current selection is passed along with the new entry, and the selection
                    // is replaced only afterwards.
                    shapes?.run { highlightSelectedShapes(this, listOf(entry), barChart.lastSelectedEntries) }
                    barChart.selectEntriesAndNotify(listOf(entry))
                }
            }
        }
        // Reached by every tap on a rectangle shape, whichever branch ran.
        barChart?.invalidate()
    }
}
