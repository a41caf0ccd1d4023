/*
 * Routes a search state to the fragment: Expand and Collapse call the matching search methods,
 * Success shows its data, and every other state does nothing.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import com.zoho.crm.analyticslibrary.client.SearchState

internal fun ZCRMAnalyticsFragment.onSearchStateChanged(state: SearchState) {
    when (state) {
        is SearchState.Expand -> {
            searchExpand()
        }
        is SearchState.Collapse -> {
            searchCollapse()
        }
        is SearchState.Success -> {
            showResult(state.data)
        }
        else -> {
        }
    }
}
