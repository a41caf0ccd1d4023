/*
 * Callback that marks the error state as cleared and returns the fragment to a not-refreshing,
 * clickable state.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

private class ResetRefreshState(
    private val errorState: ErrorState,
    private val fragment: VocComponentsListFragment
) : () -> Unit {
    override fun invoke() {
        errorState.isCleared = true
        fragment.mIsRefreshing = false
        fragment.mIsClickable = true
    }
}
