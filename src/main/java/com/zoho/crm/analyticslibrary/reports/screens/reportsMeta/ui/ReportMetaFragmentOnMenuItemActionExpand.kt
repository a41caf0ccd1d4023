/*
 * After a 100 ms delay, copies the view model's saved search query into the menu item's SearchView
 * without submitting it; any other action view is ignored.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import android.view.MenuItem

import androidx.appcompat.widget.SearchView

import kotlinx.coroutines.delay

internal suspend fun expandSearchView(searchMenuItem: MenuItem, fragment: ReportMetaFragment) {
    delay(100)
    val searchView = searchMenuItem.actionView as? SearchView
    searchView?.setQuery(fragment.mViewModel.searchQuery, false)
}
