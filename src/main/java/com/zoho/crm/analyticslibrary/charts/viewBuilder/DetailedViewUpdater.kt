/*
 * Wraps FunnelViewBuilder.applyStyle as a function that takes a weakly held ZCRMFunnel, always
 * using the OVERVIEW view type with the context and data captured at construction.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder

import android.content.Context

import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.charts.funnel.ZCRMFunnel

import java.lang.ref.WeakReference

// Re-applies the overview style while both the funnel and the builder are still alive.
internal class DetailedViewUpdater(private val viewBuilder: FunnelViewBuilder,
                          private val context: Context, private val data: Any?) :
        (WeakReference<ZCRMFunnel>) -> Unit {
    fun updateView(chart: WeakReference<ZCRMFunnel>) {
        // If the funnel has already been collected, the call returns without styling anything.
        val _chart = chart.get() ?: return
        WeakReference(viewBuilder).get()?.applyStyle(context, _chart, data, CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
    }

    override fun invoke(p1: WeakReference<ZCRMFunnel>) = updateView(p1)


}
