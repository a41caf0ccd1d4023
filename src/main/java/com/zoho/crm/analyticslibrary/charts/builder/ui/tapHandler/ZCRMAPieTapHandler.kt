/*
 * Handles taps on pie charts. The tapped arc's entry, if visible, becomes the selection. Arc
 * opacity is updated through two overloads of highlightArcSelectedShapes: one dims every
 * unselected arc on a first selection, the other dims the previous arcs and restores the new ones.
 * A null motion event is accepted, since the tap position is not used. A shape that is not an arc,
 * or a hidden entry, gives an empty selection rather than closing the sheet.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import android.content.Context
import android.view.MotionEvent
import chart.gesture.GestureRecognizer
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.handlers.TouchHandler as ChartTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.CompositeShape
import com.zoho.charts.shape.ShapeList
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger

class ZCRMAPieTapHandler(private val mContext: Context) : ChartTapHandler {

    override fun execute(
        me: MotionEvent?,
        shape: ChartShape?,
        chart: PlotChartView?,
        recognizer: GestureRecognizer?
    ) {
        try {
            // Only a null shape or chart closes the sheet here; the motion event is never read.
            if (shape == null || chart == null) {
                closeBottomSheet(mContext)
                return
            }

            val lastSelectedEntries = chart.getLastSelectedEntries()
            val list = arrayListOf<DataEntry2>()
            (shape as? ArcShape)?.let { it.data as? DataEntry2 }
                ?.let { if (it.visible) list.add(it) }
            val pieShapes =
                (chart.getPlotObjects()?.get(PlotType.PIE) as? CompositeShape)?.shapeList
            // A first selection dims the rest; a changed selection swaps the highlight; the same
            // selection only redraws.
            if (lastSelectedEntries == null) {
                pieShapes?.let { highlightArcSelectedShapes(pieShapes, list) }
                chart.selectEntries(list)
            } else if (lastSelectedEntries != list) {
                pieShapes?.let {
                    highlightArcSelectedShapes(
                        pieShapes,
                        list,
                        chart.getLastSelectedEntries()
                    )
                }
                chart.selectEntries(list)
            }
            chart.invalidate()
        } catch (e: Exception) {
            closeBottomSheet(mContext)
            AnalyticsLogger.logFailureOf(e)
        }
    }

}

/**
 * Arcs outside the selection drop to alpha 50, while selected arcs keep their current opacity.
 * Shapes that are not arcs are skipped through the null receiver.
 */
internal fun highlightArcSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        with(shape as? ArcShape) {
            if ((this?.data in selectedEntries).not()) {
                this?.setAlpha(50)
                this?.strokeAlpha = 50
            }
        }
    }
}

/**
 * Dimming runs before restoring, so an arc in both lists ends at 255. Arcs in neither list keep
 * their opacity.
 */
internal fun highlightArcSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>, previousSelectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        with(shape as? ArcShape) {
            if (this?.data in previousSelectedEntries) {
                this?.setAlpha(50)
                this?.strokeAlpha = 50
            }

            if (this?.data in selectedEntries) {
                this?.setAlpha(255)
                this?.strokeAlpha = 255
            }
        }
    }
}
