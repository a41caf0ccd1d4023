/*
 * Shared tap helpers: two overloads dim RectShape2 bars that are not selected, and
 * closeBottomSheet asks listeners to close the tooltip through a local broadcast.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import android.content.Context
import android.content.Intent

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeList

fun highlightSelectedShapes(series: ShapeList, selectedEntries:List<DataEntry2>){
    series.shapes.forEach {
        // For a shape that is not a RectShape2, data is null; null is never in a List of
        // DataEntry2, so the branch runs, but the null-safe casts make the alpha changes a no-op.
        val data = (it as? RectShape2?)?.data
        if(data !in selectedEntries) {
           (it as? RectShape2?)?.alpha = 50
           (it as? RectShape2?)?.strokeAlpha = 50
        }
    }
}

fun highlightSelectedShapes(series: ShapeList, selectedEntries:List<DataEntry2>,previousSelectedEntries:List<DataEntry2>){
    series.shapes.forEach {
        // Previously selected bars are dimmed first and current ones raised second, so a bar in
        // both lists ends at 255.
        if((it as? RectShape2?)?.data in previousSelectedEntries) {
            (it as? RectShape2?)?.alpha = 50
            (it as? RectShape2?)?.strokeAlpha = 50
        }
        val data = (it as? RectShape2?)?.data
        if(data in selectedEntries) {
            (it as? RectShape2?)?.alpha = 255
            (it as? RectShape2?)?.strokeAlpha = 255
        }
    }
}

fun closeBottomSheet(context: Context){
    // Only receivers registered with LocalBroadcastManager in this process for the "tooltipClose"
    // action get this intent.
    val broadcastIntent: Intent = Intent("tooltipClose")
    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
}
