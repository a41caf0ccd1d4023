/*
 * Shows the search status by resolving the received string resource id.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

internal suspend fun ReportMetaFragment.observeSearchStatus(it: Int) {
    binding.searchStatusTextView.text = getString(it)
}
