/*
 * Adapts FunnelViewBuilder.applyStyle into a callback on a weak ZCRMFunnel reference, styling with
 * the OVERVIEW view type and the context and data fixed at construction, the same behavior as
 * DetailedViewUpdater.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder

import android.content.Context

import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.charts.funnel.ZCRMFunnel

import java.lang.ref.WeakReference

// Re-applies the overview style while both the funnel and the builder are still alive.
internal class OverViewUpdater(private val viewBuilder: FunnelViewBuilder,
                               private val context: Context, private val data: Any?) :
        (WeakReference<ZCRMFunnel>) -> Unit {
    fun updateView(chart: WeakReference<ZCRMFunnel>) {
        // A cleared reference ends the call with no styling.
        val _chart = chart.get() ?: return
        WeakReference(viewBuilder).get()?.applyStyle(context, _chart, data, CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
    }

    override fun invoke(p1: WeakReference<ZCRMFunnel>) = updateView(p1)


}
