package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

/**
 * Same as the logout action: invokes the handler only when set.
 */
internal object ReportMetaFragmentLogoutFallback : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
