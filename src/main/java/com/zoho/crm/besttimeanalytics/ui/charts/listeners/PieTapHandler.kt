/*
 * Toggles selection of a tapped pie slice. execute takes the entry behind the tapped arc and
 * compares it with the chart's current selection. It then either reports a deselection through
 * onEntriesDeselected or highlights the arcs and selects the entry.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.listeners

import android.view.MotionEvent
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.CompositeShape
import com.zoho.crm.besttimeanalytics.util.logError
import chart.gesture.GestureRecognizer

class PieTapHandler(val onEntriesDeselected: DataUnSelectCallback) : TouchHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            if (shape != null && chart != null) {
                val prevList = chart.lastSelectedEntries
                val entryList = arrayListOf<DataEntry2>()
                val arcShape = shape as? ArcShape
                val data = arcShape?.data as? DataEntry2
                data?.let {
                    // Only an entry already flagged as selected goes into the list; otherwise an
                    // empty list is compared and selected.
                    if (it.isSelected) {
                        entryList.add(it)
                    }
                }
                val shapeSet=(chart.plotObjects?.get(PlotChartView.PlotType.PIE) as? CompositeShape)?.shapeList
                // Equal lists mean the tap repeats the current selection, so only the deselect
                // callback runs and the chart keeps its selection.
                if (prevList != null && chart.lastSelectedEntries == entryList) {
                    onEntriesDeselected.invoke()
                } else {
                    shapeSet?.let { highlightArcSelectedShapes(it, entryList) }
                    chart.selectEntries(entryList)
                }
                chart.invalidate()
            } else {
                onEntriesDeselected.invoke()
            }
        } catch (e: Exception) {
            onEntriesDeselected.invoke()
            logError(e)
        }
    }

}
