package com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig

import android.view.View
import android.view.ViewGroup

/**
 * Interface for defining a row view used in the VOC dashboard list.
 *
 * This interface is used for customizing the view of dashboard items.
 */
interface VocDashBoardRowItemView {
    /**
     * shouldSelectDashBoard may be null. The default implementation treats null like false, and
     * highLightSelectedDashboard is read only when it is true.
     */
    fun bindView(
        position: Int, dashboardName: String, shouldSelectDashBoard: Boolean?,
        highLightSelectedDashboard: Boolean
    )

    fun getRootView(parent: ViewGroup): View
}
