/*
 * Callbacks for search focus, closing, animation end, filter and query changes; only
 * searchViewClicked has a default body.
 */
package com.zoho.crm.analyticslibrary.uiComponents.toolbar

interface SearchFilterEventListener {
    fun searchViewClicked() {}
    fun onSearchViewFocused()
    fun onAnimationEnd()
    fun onSearchViewFocusChanged(hasFocus: Boolean)
    fun onFilterChange(filterValue: String)
    fun onSearchQueryTextChange(query: String)
    fun onSearchViewClosed()
}
