/*
 * Callback for a tapped component, with its position and an optional multi-chart flag.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.view.View

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta

internal interface OnItemClickListener {
    fun onClick(view: View, position: Int, component: ZCRMBaseComponentMeta, isMultiChart: Boolean = false)
}
