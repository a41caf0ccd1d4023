/*
 * Marks the error state cleared, wipes all SDK cache, then runs the logout handler if one is set;
 * a null handler makes that step a no-op.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

internal class ClearCacheAndLogout(private val errorState: ErrorState, private val sdkInstance: ZCRMAnalyticsSDK): () -> Unit {
    override fun invoke() {
        errorState.isCleared = true
        sdkInstance.clearAllCache()
        sdkInstance.handleLogout?.invoke()
    }
}
