/*
 * Turns a tap on a pie chart into the chart's selection and shows it by changing arc opacity.
 * execute reads the chart's last selection and builds the new one from the tapped arc. It then
 * calls one of the two highlightArcSelectedShapes overloads: the two-argument form for a first
 * selection, the three-argument form when a selection already exists. Tapping the arc that is
 * already selected, tapping with no shape or chart, or any exception calls closeBottomSheet
 * instead.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import android.content.Context
import android.view.MotionEvent
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.plot.handlers.TouchHandler as TapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.CompositeShape
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType

class ZCRMVPieTapHandler(
    private val mContext: Context
) : TapHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            if (shape != null && chart != null) {
                // Null means nothing has been selected yet; the list comparisons below check
                // contents, so tapping the same arc again matches.
                val combinedSelectedEntries = chart.lastSelectedEntries

                val selectedEntries = mutableListOf<Entry>()

                // Non-arc shapes, and arcs whose entry is not selectable, leave the new selection
                // empty.
                val selectedShape = shape as? ArcShape
                val selectedEntry = (selectedShape?.data) as? Entry
                if (selectedEntry != null && selectedEntry.selectable) {
                    selectedEntries.add(selectedEntry)
                }

                val arcShapeList =
                    ((chart.plotObjects?.get(PlotType.PIE) as? CompositeShape)?.shapeList)

                if (combinedSelectedEntries == null) {

                    // On a first selection, every arc outside the new selection drops to alpha 50.
                    arcShapeList?.let { highlightArcSelectedShapes(it, selectedEntries) }
                    chart.selectEntries(selectedEntries)
                } else if (combinedSelectedEntries != selectedEntries) {

                    arcShapeList?.let {
                        highlightArcSelectedShapes(
                            it,
                            selectedEntries,
                            chart.lastSelectedEntries
                        )
                    }
                    chart.selectEntries(selectedEntries)
                } else if (combinedSelectedEntries == selectedEntries) {
                    // The tap repeats the current selection, so only closeBottomSheet runs;
                    // selectEntries is not called and arc alphas stay as they are.
                    closeBottomSheet(mContext)
                }
                chart.invalidate()
            } else {
                closeBottomSheet(mContext)
            }
        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }
}

// Dims every arc whose entry is not part of the current selection.
fun highlightArcSelectedShapes(series: ShapeList, selectedEntries: List<Entry>) {
    series.shapes.forEach { shape ->
        val arcShape = shape as? ArcShape
        // Shapes that are not ArcShape give null here, and the safe calls leave them untouched.
        if (!selectedEntries.contains(arcShape?.data)) {
            arcShape?.setAlpha(50)
            arcShape?.setStrokeAlpha(50)
        }
    }
}

// Dims the previously selected arcs and brings the newly selected ones to full opacity.
fun highlightArcSelectedShapes(
    series: ShapeList,
    selectedEntries: List<Entry>,
    previousSelectedEntries: List<Entry>
) {
    series.shapes.forEach { shape ->
        val arcShape = shape as? ArcShape
        // Dimming runs before brightening, so an entry in both lists ends at 255; arcs in neither
        // list keep the alpha they already had.
        if (previousSelectedEntries.contains(arcShape?.data)) {
            arcShape?.setAlpha(50)
            arcShape?.setStrokeAlpha(50)
        }
        if (selectedEntries.contains(arcShape?.data)) {
            arcShape?.setAlpha(255)
            arcShape?.setStrokeAlpha(255)
        }
    }
}
