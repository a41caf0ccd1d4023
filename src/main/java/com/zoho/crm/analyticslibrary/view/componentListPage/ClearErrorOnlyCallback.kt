/*
 * Callback that only sets the given error state's cleared flag, keeping the state private.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

class ClearErrorOnlyCallback(private val errorState: ErrorState): () -> Unit {
    override fun invoke() {
        errorState.cleared = true
    }
}
