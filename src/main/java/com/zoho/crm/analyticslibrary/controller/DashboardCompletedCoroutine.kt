/*
 * Logs success under the name getDashboard, then hands the fetched dashboard to the caller's
 * response handler.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard

internal suspend fun dashboardCompletedCoroutine(
    responseHandler: ResponseCallback<ZCRMDashboard>,
    dashboard: ZCRMDashboard
) {
    AnalyticsLogger.logSuccessOf("getDashboard")
    responseHandler.completed(dashboard)
}
