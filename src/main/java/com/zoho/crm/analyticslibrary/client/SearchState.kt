/*
 * A closed set of search states: a result with optional data, expand, or collapse.
 */
package com.zoho.crm.analyticslibrary.client

sealed class SearchState {
    class Success(val data: String?, val isCollapse: Boolean = false) : SearchState()
    object Expand : SearchState()
    object Collapse : SearchState()
}
