/*
 * Callbacks raised from a report-meta list: an item click with its activity, refresh, back press,
 * and an expand toggle that carries a DataUnSelectCallback.
 */
package com.zoho.crm.analyticslibrary.reports.eventHandler

import com.zoho.crm.analyticslibrary.DataUnSelectCallback
import androidx.appcompat.app.AppCompatActivity
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta

interface ReportMetaRecyclerListEventListener {

    fun onReportMetaClicked(activity: AppCompatActivity, item: ReportMeta)

    fun onMetaRefresh()

    fun onBackPressed()

    fun onExpandClickListener(isExpanded: Boolean, performOnComplete: DataUnSelectCallback)
}
