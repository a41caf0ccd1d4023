/*
 * Callback for a tapped axis label's text shape, or for a tap outside it.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler

import com.zoho.charts.shape.TextShape

interface OnAxisLabelClickListener {
    fun onClicked(shape: TextShape)
    fun onOutsideClicked()
}
