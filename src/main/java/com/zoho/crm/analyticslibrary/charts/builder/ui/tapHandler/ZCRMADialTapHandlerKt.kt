/*
 * Checks whether a dial entry's y value falls in the band tied to the tapped level-marker arc. The
 * arc's value is the band's upper edge. On a match it broadcasts the entry's tooltip data and dims
 * every other arc. Otherwise it closes the bottom sheet.
 */
@file:JvmName("ZCRMADialTapHandlerKt")

package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import com.zoho.charts.model.data.DataEntry2 as ChartEntry

import android.content.Context

import com.zoho.charts.shape.ArcShape
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet

internal fun showToolTip(context: Context, entry: ChartEntry, arcShape: ArcShape, levelMarker: ArrayList<ArcShape>) {
    // Bands include their upper edge and exclude their lower edge, except -75, which also includes
    // -100. For example, y = 50 matches arc 75 (50 <= 75 and 50 > 35) but not arc 35. Arc values
    // outside the six listed never match.
    val isInsideLevel =
        when (arcShape.value) {
            100.0 -> entry.y <= 100 && entry.y > 75
            75.0 -> entry.y <= 75 && entry.y > 35
            35.0 -> entry.y <= 35 && entry.y > 0
            0.0 -> entry.y <= 0 && entry.y > -35
            -35.0 -> entry.y <= -35 && entry.y > -75
            -75.0 -> entry.y <= -75 && entry.y >= -100
            else -> false
        }

    if (isInsideLevel) {
        (entry.data as? ToolTipDataSet)?.let {
            // An entry without a ToolTipDataSet payload broadcasts nothing, but the arcs are still
            // restyled.
            ToolTip.broadcastData(context, it)
        }

        // The tapped arc is drawn fully opaque (255) and every other arc at alpha 50.
        for(alphaShape in levelMarker){
            if(alphaShape == arcShape){
                alphaShape.alpha = 255
            } else{
                alphaShape.alpha = 50
            }
        }

    } else {
        closeBottomSheet(context)
    }
}
