/*
 * Callbacks from a VOC adapter's items: clicks identified by dashboard and component ids, plus
 * network-error and retry events for chart components.
 */
package com.zoho.crm.analyticslibrary.voc.ui.adapter

import android.view.View
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta

interface ItemEventClickListener {
    /**
     * isMultiChart defaults to false, so single-chart callers can omit it.
     */
    fun onClick(view: View, position: Int, dashboardId: Long, componentId: Long, isMultiChart : Boolean = false)
    fun onNetworkErrorChartIntercepted(dashboardId: Long, componentId: Long)
    fun onErrorChartRetryTriggered(componentMeta: VOCMergedComponentMeta)
}
