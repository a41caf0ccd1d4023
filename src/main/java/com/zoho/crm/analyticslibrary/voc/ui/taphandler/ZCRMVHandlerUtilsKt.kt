/*
 * Shared helpers for the tap handlers. Some set bar alpha, with 50 for dimmed and 255 for full;
 * only RectShape2 shapes are changed, others are skipped by the safe cast. Others broadcast a
 * local "tooltipClose" intent to dismiss the tooltip sheet.
 */
@file:JvmName("ZCRMVHandlerUtilsKt")

package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import chart.view.PlotChartView

import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.ShapeList

/**
 * Selected bars are left unchanged, so they keep whatever alpha they already had.
 */
fun highlightSelectedShapes(
        series: ShapeList,
        selectedEntries: List<Entry>
) {
    series.shapes.forEach {
        val shape = (it as? BarShape)
        if (!selectedEntries.contains(shape?.getData())) {
            shape?.setAlpha(50)
            shape?.setStrokeAlpha(50)
        }
    }
}

/**
 * Dimming runs before restoring, so an entry in both lists ends opaque; bars in neither list are
 * untouched.
 */
fun highlightSelectedShapes(
        series: ShapeList,
        selectedEntries: List<Entry>,
        previousSelectedEntries: List<Entry>
) {
    series.shapes.forEach {
        val shape = (it as? BarShape)
        if(previousSelectedEntries.contains(shape?.getData())) {
            shape?.setAlpha(50)
            shape?.setStrokeAlpha(50)
        }

        if(selectedEntries.contains(shape?.getData())) {
            shape?.setAlpha(255)
            shape?.setStrokeAlpha(255)
        }
    }
}

fun revertHighlight(series: ShapeList) {
    series.shapes.forEach {
        val shape = ((it as? BarShape))
        shape?.setAlpha(255)
        shape?.setStrokeAlpha(255)
    }
}

/**
 * Only receivers registered in this process through LocalBroadcastManager for this action get the
 * intent.
 */
fun closeBottomSheet(context: Context) {
    val broadcastIntent = Intent("tooltipClose")
    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
}

/**
 * With a null chart, this only closes the sheet.
 */
fun revertChart(chart: PlotChartView?, mContext: Context) {
    closeBottomSheet(mContext)
    chart?.selectEntries(null)
}
