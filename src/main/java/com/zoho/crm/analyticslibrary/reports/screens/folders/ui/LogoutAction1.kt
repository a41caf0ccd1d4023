package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

class LogoutAction1 {

    fun invoke() {
        // Does nothing when no logout callback is registered.
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
