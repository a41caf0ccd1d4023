/*
 * Shows the given string resource as the search status text, and reveals the no-result layout only
 * for the no-matching-results message while the search status layout is visible.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import android.view.View
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.isVisible

internal class SearchStatusHandler (private val fragment: ReportsFolderFragment) {

    fun handle(status: Int) {
        fragment.binding.searchStatusTextView.text = fragment.getString(status)
        fragment.binding.noResultLayout.root.visibility = if (status == R.string.zcrma_no_matching_results && fragment.binding.searchStatusLayout.isVisible()) View.VISIBLE else View.GONE
    }
}
