/*
 * Contract for a dashboard dropdown header: getRootView creates the view, and bindView fills it
 * with the name and expanded state.
 */
package com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig

import android.view.View
import android.view.ViewGroup

interface VocDashboardHeaderItemView {
    fun bindView(position: Int, dashboardName: String, isExpanded: Boolean)

    fun getRootView(parent: ViewGroup): View
}
