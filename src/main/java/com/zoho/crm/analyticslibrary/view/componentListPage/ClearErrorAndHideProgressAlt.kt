/*
 * Callback that marks the given error state cleared through its cleared property and hides the
 * fragment's progress bar, taking it out of layout.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.view.View
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

internal class ClearErrorAndHideProgressAlt(private val errorState: ErrorState, private val fragment: ComponentsListFragment): () -> Unit {
    override fun invoke() {
        errorState.cleared = true
        fragment.mProgressBar.visibility = View.GONE
    }
}
