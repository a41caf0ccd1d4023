package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import android.view.MenuItem

import androidx.appcompat.widget.SearchView

import kotlinx.coroutines.delay

/**
 * Waits briefly, then puts the view model's search query back into the
 * search view of the expanded menu item without submitting it.
 */
internal suspend fun restoreSearchQuery(searchMenuItem: MenuItem, fragment: ReportsFolderFragment) {
    // delay is cancellable, so cancelling the caller within 100 ms skips restoring the query.
    delay(100)
    (searchMenuItem.actionView as? SearchView)?.setQuery(
        fragment.mViewModel.searchQuery,
        false,
    )
}
