/*
 * Callback that only sets the error state's cleared flag; the state itself is public.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

class ClearErrorCallback(val errorState: ErrorState): () -> Unit {
    override fun invoke() {
        errorState.cleared = true
    }
}
