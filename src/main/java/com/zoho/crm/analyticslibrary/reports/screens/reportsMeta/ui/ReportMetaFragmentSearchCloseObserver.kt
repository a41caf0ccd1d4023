/*
 * On a true signal, collapses the toolbar search item and closes search, swallowing any
 * NullPointerException.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.R

internal suspend fun ReportMetaFragment.observeSearchClose(it: Boolean) {
    if (it) try {
        // findItem returns null when the menu lacks the item, which the catch turns into a no-op.
        binding.reportMetaToolbar.menu.findItem(R.id.report_meta_search).collapseActionView()
        closeSearch()
    } catch (e: NullPointerException) {
    }
}
