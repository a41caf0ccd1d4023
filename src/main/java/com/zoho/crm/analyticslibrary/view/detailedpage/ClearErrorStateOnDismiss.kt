/*
 * Sets isCleared on the ErrorState, so ResponseStateHandler then skips handleError for that error.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

internal class ClearErrorStateOnDismiss(val errorState : ErrorState) : () -> Unit {

    override fun invoke() {
        errorState.isCleared = true
    }

}
