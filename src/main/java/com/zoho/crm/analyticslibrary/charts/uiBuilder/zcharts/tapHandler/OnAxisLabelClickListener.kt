/*
 * Callback for a tap on an axis label's text shape, or for a tap anywhere else.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler

import com.zoho.charts.shape.TextShape

internal interface OnAxisLabelClickListener {
    fun onClicked(shape: TextShape)
    fun onOutsideClicked()
}
