/*
 * Callbacks from an options picker for cancel, apply and host-activity destruction.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

internal interface OnOptionSelectListener {
    fun onCancelled()
    fun onApplyClicked(option: String)
    fun onDestroyCalled(option: String)
}
