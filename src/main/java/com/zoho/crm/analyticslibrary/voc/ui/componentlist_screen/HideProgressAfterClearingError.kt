/*
 * Callback that marks the error state as cleared and then sets the fragment's progress bar to
 * GONE, so the bar frees its layout space instead of staying invisible.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.view.View

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

private class HideProgressAfterClearingError(
    private val errorState: ErrorState,
    private val fragment: VocComponentsListFragment
) : () -> Unit {
    override fun invoke() {
        errorState.isCleared = true
        fragment.mProgressBar.visibility = View.GONE
    }
}
