/*
 * Callback that marks the given error state cleared through isCleared and hides the fragment's
 * progress bar with GONE, so it takes no layout space.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.view.View
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

internal class ClearErrorAndHideProgress(private val errorState: ErrorState, private val fragment: ComponentsListFragment): () -> Unit {
    override fun invoke() {
        errorState.isCleared = true
        fragment.mProgressBar.visibility = View.GONE
    }
}
