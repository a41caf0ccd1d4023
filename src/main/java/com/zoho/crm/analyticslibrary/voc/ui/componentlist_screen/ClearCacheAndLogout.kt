/*
 * Callback that marks the error state as cleared, wipes every SDK cache, and then runs the logout
 * handler; when handleLogout is null, only the first two steps happen.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

private class ClearCacheAndLogout(private val errorState: ErrorState, private val sdkInstance: ZCRMAnalyticsSDK) :
    () -> Unit {
    override fun invoke() {
        errorState.isCleared = true
        sdkInstance.clearAllCache()
        sdkInstance.handleLogout?.invoke()
    }
}
