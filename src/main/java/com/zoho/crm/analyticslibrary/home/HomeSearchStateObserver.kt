/*
 * Routes search states to fragment calls: Expand and Collapse call the matching search methods,
 * and Success shows its data.
 */
package com.zoho.crm.analyticslibrary.home

import com.zoho.crm.analyticslibrary.client.SearchState

internal suspend fun HomeFragment.onSearchState(state: SearchState) {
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
    }
}
