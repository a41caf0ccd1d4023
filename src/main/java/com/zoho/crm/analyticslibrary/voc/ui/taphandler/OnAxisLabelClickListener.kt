/*
 * Callback for a tap on an axis label and for a tap outside one.
 */
package com.zoho.crm.analyticslibrary.voc.ui.taphandler

import com.zoho.charts.shape.TextShape

interface OnAxisLabelClickListener {
    fun onClicked(shape: TextShape)
    fun onOutsideClicked()
}
