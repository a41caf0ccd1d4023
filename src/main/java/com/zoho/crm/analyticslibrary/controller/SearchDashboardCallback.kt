/*
 * Receives a dashboard search result from the SDK, drops trend dashboards and gives the rest to
 * the caller wrapped in AnalyticsBulkRecords. The filtering and the handler call both happen in a
 * coroutine on fetcher.mMainScope.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch

internal class SearchDashboardCallback(private val fetcher: AnalyticsDataFetcher,
                                       private val responseHandler: ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>>) :
    ResponseCallback<List<ZCRMDashboard>> {

    override fun completed(dashboards: List<ZCRMDashboard>) {
        fetcher.mMainScope.launch {
            // Trend dashboards are left out of the search result
            val list = ArrayList<ZCRMDashboard>()
            // An empty input, or one holding only trend dashboards, yields an empty list that is
            // still reported as completed.
            for (dashboard in dashboards) {
                if (!dashboard.isTrends) {
                    list.add(dashboard)
                }
            }
            AnalyticsLogger.logSuccessOf("searchDashboard")
            // The flag given to AnalyticsBulkRecords is fixed at false for every search result.
            responseHandler.completed(AnalyticsBulkRecords(list, false))
        }
    }

    override fun failed(exception: ZCRMException) {
        // Unlike the success path, the failure is logged on the calling thread before the launch;
        // only the handler call moves to the main scope.
        AnalyticsLogger.logFailureOf(exception)
        fetcher.mMainScope.launch {
            responseHandler.failed(exception)
        }
    }
}
