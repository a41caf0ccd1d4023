/*
 * Adjusts alpha and stroke on bar and heatmap cell shapes in a ShapeList to show which data
 * entries are selected. Each function walks series.shapes and matches shapes to entries through
 * shape.data. A shape that is not a RectShape2 becomes null, so every safe call on it does
 * nothing. The two-argument variants dim everything outside the selection, the revert functions
 * restore full alpha, and the three-argument overloads touch only cells that left or joined the
 * selection.
 */
package com.zoho.crm.analytics.utils.presentation.zchart.handler

import android.graphics.Color
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.zchart.UI

internal fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    series.shapes.forEach { chartShape ->
        val shape = chartShape as? BarShape
        // Shapes drawn in a transparent color stay at alpha 0 instead of turning faintly visible
        // at 50; selected shapes keep their current alpha.
        val lastAlpha = if(shape?.color == Color.TRANSPARENT) UI.Alpha.zero else UI.Alpha.min

        if (!selectedEntries.contains(shape?.data)) {
            shape?.alpha = lastAlpha
            shape?.strokeAlpha = UI.Alpha.min
        }
    }
}
internal fun revertHighlight(series: ShapeList) {
    series.shapes.forEach { chartShape ->
        val shape = chartShape as? BarShape
        // Restores alpha 255, except for transparent-colored shapes, which go back to 0 so they
        // stay hidden.
        val lastAlpha = if(shape?.color == Color.TRANSPARENT) UI.Alpha.zero else UI.Alpha.max

        shape?.alpha = lastAlpha
        shape?.strokeAlpha = UI.Alpha.max
    }
}
internal fun highlightHeatmapCell(series: ShapeList, selectedEntries: List<DataEntry2>) {
    series.shapes.forEach { chartShape ->
        val shape = chartShape as? BarShape

        // A selected cell only gets the thicker stroke of 2 and its alpha is left as it is, while
        // unselected cells and their text labels drop to alpha 50.
        if (selectedEntries.contains(shape?.data)) {
            shape?.setStrokeWidth(2.dpInF)
        } else {
            shape?.alpha = UI.Alpha.min
            shape?.strokeAlpha = UI.Alpha.min
            shape?.setStrokeWidth(1.dpInF)
            shape?.subShapes?.forEach { subShape ->
                (subShape as? TextShape)?.alpha = UI.Alpha.min
            }
        }
    }
}
internal fun revertHighlightHeatmapCell(series: ShapeList) {
    series.shapes.forEach { chartShape ->
        val shape = chartShape as? BarShape

        shape?.alpha = UI.Alpha.max
        shape?.strokeAlpha = UI.Alpha.max
        shape?.setStrokeWidth(1.dpInF)
        // Text labels inside the cell are restored too, since highlightHeatmapCell dimmed them.
        shape?.subShapes?.forEach { subShape ->
            (subShape as? TextShape)?.alpha = UI.Alpha.max
        }
    }
}


/**
 * Dims the previously selected shapes and restores full alpha on the selected ones
 */
internal fun highlightSelectedShapes(
    series: ShapeList,
    selectedEntries: List<DataEntry2>,
    previousSelectedEntries: List<DataEntry2>
) {
    series.shapes.forEach { chartShape ->
        val shape = chartShape as? BarShape

        if (previousSelectedEntries.contains(shape?.data)) {
            val lastAlpha = if(shape?.color == Color.TRANSPARENT) UI.Alpha.zero else UI.Alpha.min
            shape?.alpha = lastAlpha
            shape?.strokeAlpha = UI.Alpha.min
        }
        // This runs after the dimming step, so an entry present in both lists ends at alpha 255,
        // or at 0 if its color is transparent.
        if (selectedEntries.contains(shape?.data)) {
            val color = if(shape?.color == Color.TRANSPARENT) UI.Alpha.zero else UI.Alpha.max
            shape?.alpha = color
            shape?.strokeAlpha = UI.Alpha.max
        }
    }
}
internal fun highlightHeatmapCell(
    series: ShapeList,
    selectedEntries: List<DataEntry2>,
    previousSelectedEntries: List<DataEntry2>
) {
    series.shapes.forEach { chartShape ->
        val shape = chartShape as? BarShape

        if (previousSelectedEntries.contains(shape?.data)) {
            shape?.alpha = UI.Alpha.min
            shape?.strokeAlpha = UI.Alpha.min
            shape?.setStrokeWidth(1.dpInF)
            shape?.subShapes?.forEach { subShape ->
                (subShape as? TextShape)?.alpha = UI.Alpha.min
            }
        }

        if (selectedEntries.contains(shape?.data)) {
            shape?.alpha = UI.Alpha.max
            shape?.strokeAlpha = UI.Alpha.max
            shape?.setStrokeWidth(2.dpInF)
            shape?.subShapes?.forEach { subShape ->
                (subShape as? TextShape)?.alpha = UI.Alpha.max
            }
        }
    }
}
