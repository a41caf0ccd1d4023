/*
 * Callback that marks the error state cleared and ends the fragment's refresh, clearing its
 * refreshing flag and making the list clickable again.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

internal class ClearErrorAndResetRefreshing(private val errorState: ErrorState, private val fragment: ComponentsListFragment): () -> Unit {
    override fun invoke() {
        errorState.cleared = true
        fragment.mIsRefreshing = false
        fragment.mIsClickable = true
    }
}
