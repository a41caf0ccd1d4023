/*
 * Filters trend dashboards out of a server search result and reports the rest, in their received
 * order, wrapped in AnalyticsBulkRecords with the flag false. It runs directly on the calling
 * thread, with no coroutine launch.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard

internal fun searchDashboardFromServerCompleted(dashboards: List<ZCRMDashboard>,
                                                responseHandler: ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>>) {
    val list = ArrayList<ZCRMDashboard>()
    for (dashboard in dashboards) {
        if (!dashboard.isTrends) {
            list.add(dashboard)
        }
    }
    AnalyticsLogger.logSuccessOf("searchDashboardFromServer")
    responseHandler.completed(AnalyticsBulkRecords(list, false))
}
