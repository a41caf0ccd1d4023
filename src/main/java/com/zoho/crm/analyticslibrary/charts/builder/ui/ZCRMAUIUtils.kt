/*
 * Small helpers that derive a color with a scaled alpha and build localized quadrant and
 * lost-leads strings from the library's string resources.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.content.Context
import android.graphics.Color
import com.zoho.crm.analyticslibrary.R
import kotlin.math.roundToInt

fun getColorWithAlpha(color: Int, ratio: Float): Int {
    // Scales the existing alpha and keeps the red, green and blue channels; for example, an opaque
    // alpha of 255 at a ratio of 0.8 rounds to 204.
    return Color.argb((Color.alpha(color) * ratio).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
}

fun getQuadrantString(context: Context, number: Int? = null): String {
    return if(number != null) {
        "${context.getString(R.string.zcrma_quadrant)} $number"
    } else {
        context.getString(R.string.zcrma_quadrant)
    }
}

fun getTotalLeadsLostString(context: Context, moduleName: String): String {
    return context.getString(R.string.zcrma_voc_chart_donut_lost_tt, moduleName)
}
