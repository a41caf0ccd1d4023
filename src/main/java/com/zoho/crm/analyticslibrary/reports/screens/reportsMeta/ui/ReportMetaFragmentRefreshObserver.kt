/*
 * Triggers a fragment refresh only when true arrives; false is ignored.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

internal suspend fun ReportMetaFragment.observeRefresh(it: Boolean) {
    if (it) refresh()
}
