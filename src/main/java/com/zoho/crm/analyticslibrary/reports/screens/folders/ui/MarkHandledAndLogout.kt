/*
 * Flags the error state as handled before invoking the SDK's logout callback, which is skipped
 * when no callback is registered.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

class MarkHandledAndLogout(private val errorState: ZCRMAErrorState) {

    fun invoke() {
        errorState.isHandled = true
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
