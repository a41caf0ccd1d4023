/*
 * Logs a successful component refresh, then hands the refreshed dashboard component to the
 * caller's handler; the log entry is always written before the handler runs.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

internal fun notifyRefreshedComponent(responseHandler: ResponseCallback<ZCRMDashboardComponent>, newComponent: ZCRMDashboardComponent) {
  AnalyticsLogger.logSuccessOf("refreshComponent")
  responseHandler.completed(newComponent)
}
