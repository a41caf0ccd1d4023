/*
 * Singleton callback that invokes the SDK's logout handler when one is registered and otherwise
 * does nothing.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

internal object ReportMetaFragmentLogoutFallback : () -> Unit {
    override fun invoke() {
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
