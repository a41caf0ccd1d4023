/*
 * Stateless callback that runs the SDK's registered logout handler and does nothing if none is
 * set.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

internal object ReportMetaFragmentLogoutAction : () -> Unit {
    override fun invoke() {
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
