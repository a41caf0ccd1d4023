/*
 * Shared helpers for tap handlers on rectangle-based charts. They change the alpha and stroke
 * width of RectShape2 shapes, and for heatmap cells the alpha of their TextShape sub-shapes, in
 * order to mark selected entries, move a selection from old entries to new ones, or undo the
 * marking. Shapes of other types in the list are skipped. Selection changes are applied with
 * selectEntriesAndNotify, and closeBottomSheet broadcasts a cancel intent within the app.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.data.CommonUtils

/**
 * Selected cells get a 2 dp outline but keep their alpha; every other cell, together with its text
 * sub-shapes, drops to alpha 50 and gets a 1 dp outline.
 */
internal fun highlightHeatmapCell(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        if (selectedEntries.contains((shape as? RectShape2)?.data)) {
            (shape as? RectShape2)?.setStrokeWidth(CommonUtils.dpToPx(2f))
        } else {
            (shape as? RectShape2)?.setAlpha(50)
            (shape as? RectShape2)?.setStrokeAlpha(50)
            (shape as? RectShape2)?.setStrokeWidth(CommonUtils.dpToPx(1f))

            (shape as? RectShape2)?.subShapes?.forEach {
                (it as? TextShape)?.setAlpha(50)
            }
        }
    }
}

internal fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        val data = (shape as? RectShape2)?.data
        if (!selectedEntries.contains(data)) {
            (shape as? RectShape2)?.setAlpha(50)
            (shape as? RectShape2)?.setStrokeAlpha(50)
        }
    }
}

/**
 * Example: moving the selection from A to B sets A to alpha 50 and B to 255; an entry in both
 * lists ends at 255 because restoring runs second, and cells in neither list are left alone.
 */
internal fun highlightSelectedShapes(series: ShapeList, selectedEntries: List<DataEntry2>, previousSelectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        if (previousSelectedEntries.contains((shape as? RectShape2)?.data)) {
            (shape as? RectShape2)?.setAlpha(50)
            (shape as? RectShape2)?.setStrokeAlpha(50)
        }
        if (selectedEntries.contains((shape as? RectShape2)?.data)) {
            (shape as? RectShape2)?.setAlpha(255)
            (shape as? RectShape2)?.setStrokeAlpha(255)
        }
    }
}

/**
 * Uses the same order as above: dimmed cells get a 1 dp outline, selected cells get a 2 dp
 * outline, and text sub-shapes follow their cell's alpha.
 */
internal fun highlightHeatmapCell(series: ShapeList, selectedEntries: List<DataEntry2>, previousSelectedEntries: List<DataEntry2>) {
    for (shape in series.shapes) {
        if (previousSelectedEntries.contains((shape as? RectShape2)?.data)) {
            (shape as? RectShape2)?.setAlpha(50)
            (shape as? RectShape2)?.setStrokeAlpha(50)
            (shape as? RectShape2)?.setStrokeWidth(CommonUtils.dpToPx(1f))

            (shape as? RectShape2)?.subShapes?.forEach {
                (it as? TextShape)?.setAlpha(50)
            }
        }
        if (selectedEntries.contains((shape as? RectShape2)?.data)) {
            (shape as? RectShape2)?.setAlpha(255)
            (shape as? RectShape2)?.setStrokeAlpha(255)
            (shape as? RectShape2)?.setStrokeWidth(CommonUtils.dpToPx(2f))

            (shape as? RectShape2)?.subShapes?.forEach {
                (it as? TextShape)?.setAlpha(255)
            }
        }
    }
}

/**
 * Selects the entries (null clears them) and tells the chart's action listener, which broadcasts
 * the selection's records and data sheet or cancels them; the engine's selectEntries tells no one.
 */
internal fun PlotChartView.selectEntriesAndNotify(entries: List<DataEntry2>?) {
    selectEntries(entries)
    // With no action listener set, only the selection changes.
    chartActionListener?.onValueSelected(this, entries)
}

internal fun closeBottomSheet(context: Context) {
    // The intent is sent through LocalBroadcastManager, so only receivers registered with it in
    // this app process get the reportsCancel action.
    val broadcastIntent = Intent("reportsCancel")
    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
}

/**
 * Restores alpha only; stroke widths set by the heatmap helpers are left as they are.
 */
internal fun revertHighlight(series: ShapeList) {
    for (shape in series.shapes) {
        (shape as? RectShape2)?.setAlpha(255)
        (shape as? RectShape2)?.setStrokeAlpha(255)
    }
}

/**
 * Outlines go back to 1 dp, so no cell keeps the 2 dp selected outline.
 */
internal fun revertHighlightHeatmapCell(series: ShapeList) {
    for (shape in series.shapes) {
        (shape as? RectShape2)?.setAlpha(255)
        (shape as? RectShape2)?.setStrokeAlpha(255)
        (shape as? RectShape2)?.setStrokeWidth(CommonUtils.dpToPx(1f))

        (shape as? RectShape2)?.subShapes?.forEach {
            (it as? TextShape)?.setAlpha(255)
        }
    }
}
