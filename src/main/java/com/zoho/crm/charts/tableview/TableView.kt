package com.zoho.crm.charts.tableview

import android.content.Context

/**
 * percent is a fraction: 0.5f on a 1920 px screen gives 960.
 */
fun Context.getHeightBasedOnScreenSize(percent : Float) : Int {
    return (resources.displayMetrics.heightPixels * percent)
        .toInt()
}
fun Context.getWidthBasedOnScreenSize(percent : Float) : Int {
    return (resources.displayMetrics.widthPixels * percent)
        .toInt()
}
