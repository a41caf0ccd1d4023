package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.ZCRMReport

/**
 * Matches the sub report whose id equals the value of the header's parent.
 */
internal class FooterSubReportMatcher(private val header: TableHeader) :
    (ZCRMReport) -> Boolean {
    /**
     * With no parent header nothing matches. Otherwise a report matches when its id equals the
     * parent value.
     */
    override fun invoke(it: ZCRMReport): Boolean =
        header.parent?.let { parent ->
            it.id == parent.value
        } ?: false
}

//EOC
