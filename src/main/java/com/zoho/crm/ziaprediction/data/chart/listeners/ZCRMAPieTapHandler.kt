/*
 * Handles a tap on a pie chart. The touched slice's entry, if it is selectable, becomes the new
 * selection, the slices are restyled and the chart is redrawn. A null shape or chart, or any
 * exception thrown on the way, calls the deselect callback and leaves the selection alone.
 */
package com.zoho.crm.ziaprediction.data.chart.listeners

import android.view.MotionEvent
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.CompositeShape
import com.zoho.crm.ziaprediction.util.logError
import chart.gesture.GestureRecognizer

class ZCRMAPieTapHandler(
    val onEntriesDeselected: () -> Unit
) : ChartTapHandler {

    override fun execute(e: MotionEvent?, s: ChartShape?, zChart: PlotChartView?, g: GestureRecognizer?) {
        try {
            if (s == null || zChart == null) {
                onEntriesDeselected.invoke()
                return
            }

            // This is read before selectEntries replaces it, so it can be compared with the new
            // list and passed on as the previous selection.
            val lastSelectedEntries = zChart.lastSelectedEntries
            val selectedEntries = mutableListOf<DataEntry2>()

            // A non-arc shape, or an arc whose data is not a DataEntry2, leaves selectedEntries
            // empty, so an empty selection is applied.
            val touchedArcShape = s as? ArcShape
            val touchedEntry = touchedArcShape?.data as? DataEntry2

            // If the touched shape contains a selectable entry, add it
            touchedEntry?.takeIf { it.selectable }?.let {
                selectedEntries.add(it)
            }

            val pieCompositeShape = zChart.plotObjects
                ?.get(PlotType.PIE) as? CompositeShape
            val pieShapeList = pieCompositeShape?.shapeList

            // If the tap gives the same list as the current selection, neither branch runs and
            // only the redraw happens.
            when {
                lastSelectedEntries == null -> {
                    pieShapeList?.let { highlightArcSelectedShapes(it, selectedEntries) }
                    zChart.selectEntries(selectedEntries)
                }

                lastSelectedEntries != selectedEntries -> {
                    pieShapeList?.let {
                        // The previous selection is passed only here; on the first selection there
                        // is nothing earlier to restyle.
                        highlightArcSelectedShapes(it, selectedEntries, zChart.lastSelectedEntries)
                    }
                    zChart.selectEntries(selectedEntries)
                }

            }

            zChart.invalidate()

        } catch (e: Exception) {
            onEntriesDeselected.invoke()
            logError(e)
        }
    }
}
