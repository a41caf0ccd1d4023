/*
 * Stateless singleton that runs the SDK's logout callback when one is set, without touching any
 * error state.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

internal object DefaultErrorLogoutAction : () -> Unit {
    override fun invoke() {
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
