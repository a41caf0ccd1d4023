/*
 * Suspends while collecting the home search query flow, passing each non-null state to
 * onSearchState.
 */
package com.zoho.crm.analyticslibrary.home

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils

import kotlinx.coroutines.flow.collect

internal suspend fun HomeFragment.observeSearchQuery() {
    with(ZCRMAnalyticsUIUtils.getInstance().home) {
        searchQuery.collect {
            it?.let { onSearchState(it) }
        }
    }
}
