/*
 * Open base implementation of ReportMetaRecyclerListEventListener whose back-press, refresh and
 * expand callbacks are empty, so subclasses override only the ones they need. A click on a
 * ReportMeta item is passed to the private openMeta with the item's id and name, together with the
 * activity that raised the click.
 */
package com.zoho.crm.analyticslibrary.reports.eventHandler

import com.zoho.crm.analyticslibrary.DataUnSelectCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta

open class MetaSingleScreenEventListener: ReportMetaRecyclerListEventListener {
    override fun onExpandClickListener(isExpanded: Boolean, performOnComplete: DataUnSelectCallback) {
    }

    private fun openMeta(activity: AppCompatActivity, metaId:Long, metaName:String){
        activity.lifecycle.currentState
        val destroyedState = Lifecycle.State.DESTROYED
    }

    override fun onBackPressed() {
    }
    override fun onReportMetaClicked(activity: AppCompatActivity, meta: ReportMeta) {
        openMeta(activity,meta.id,meta.name)
    }
    override fun onMetaRefresh() {
    }

}
