/*
 * Invokes the SDK singleton's logout callback, and silently skips it when none is registered.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

class LogoutAction2 {

    fun invoke() {
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
