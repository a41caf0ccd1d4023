/*
 * Bridges the SDK's dashboard refresh callback to the caller's ResponseCallback. Each outcome is
 * launched on fetcher.mMainScope, where the log entry is written first and the handler is called
 * after it.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch

internal class RefreshDashboardCallback(private val fetcher: AnalyticsDataFetcher,
                            private val responseHandler: ResponseCallback<ZCRMDashboard>
) :
    DataCallback<APIResponse, ZCRMDashboard> {
    override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
        fetcher.mMainScope.launch {
            // Success is logged under the label "getDashboard", and the APIResponse itself is not
            // forwarded.
            AnalyticsLogger.logSuccessOf("getDashboard")
            responseHandler.completed(dashboard)
        }
    }

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            // Same ordering as the success path: log first, then hand the exception on.
            AnalyticsLogger.logFailureOf(exception)
            responseHandler.failed(exception)
        }
    }
}
