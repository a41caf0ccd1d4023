/*
 * Runs the SDK singleton's logout callback when invoked, and does nothing if no callback is set.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

class FreeEditionLogoutAction {

    fun invoke() {
        ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
    }
}
