/*
 * Callback that marks the captured error state as handled and then runs the SDK's logout handler.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class ReportMetaFragmentErrorHandledLogoutAction(
    private val errorState: ZCRMAErrorState
) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
        // The safe call skips logout when no handler is registered; the error stays marked handled
        // either way.
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
