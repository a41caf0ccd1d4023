/*
 * Callback with the same effect as ClearErrorStateOnly: it sets the error state's cleared flag and
 * nothing else.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

private class ClearErrorStateOnlySecond(private val errorState: ErrorState) : () -> Unit {
    override fun invoke() {
        errorState.isCleared = true
    }
}
