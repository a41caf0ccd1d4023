package com.zoho.crm.analyticsstudio.view.analytics

import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.forceLogout

/**
 * Callback for performing force logout
 */
internal class ForceLogoutAction(
    private val errorState: ErrorState,
    private val activity : DashboardsActivity
) : () -> Unit {
    override fun invoke() {
        // mark the error as cleared
        errorState.cleared = true
        // Cleared is set first, so it stays true even if forceLogout throws.
        activity.forceLogout()
    }
}
