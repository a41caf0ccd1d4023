/*
 * Marks the error state handled, then runs the SDK's logout callback if one is set; otherwise only
 * the flag changes.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState

internal class DefaultErrorHandledLogoutAction(private val errorState: ZCRMAErrorState) : () -> Unit {
    override fun invoke() {
        errorState.isHandled = true
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
