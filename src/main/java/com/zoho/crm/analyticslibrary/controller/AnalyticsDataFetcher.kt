package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboard
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardFromServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AnalyticsDataFetcher {
    /**
     * Exactly one of completed or failed reaches the handler per call, always through the main
     * scope.
     */
    private fun getDashboard(
        fromCache: Boolean,
        dashboardId: Long,
        responseHandler: ResponseCallback<ZCRMDashboard>
    ) {
        // The SDK request is issued from a coroutine; results are posted back on the main scope.
        CoroutineScope(Dispatchers.IO).launch {
            // The cached path logs failures but never logs success.
            if (fromCache) {
                mSDKUtils.getDashboard(
                    dashboardId,
                    object : DataCallback<APIResponse, ZCRMDashboard> {
                        // The APIResponse is dropped; the handler receives only the dashboard.
                        override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                            mMainScope.launch {
                                responseHandler.completed(dashboard)
                            }
                        }

                        override fun failed(exception: ZCRMException) {
                            mMainScope.launch {
                                AnalyticsLogger.logFailureOf(exception)
                                responseHandler.failed(exception)
                            }

                        }

                    })
            } else {
                mSDKUtils.getDashboardFromServer(
                    dashboardId,
                    object : DataCallback<APIResponse, ZCRMDashboard> {
                        override fun completed(response: APIResponse, dashboard: ZCRMDashboard) {
                            mMainScope.launch {
                                // Only the server path records a success entry.
                                AnalyticsLogger.logSuccessOf("getDashboardFromServer")
                                responseHandler.completed(dashboard)
                            }
                        }

                        override fun failed(exception: ZCRMException) {
                            mMainScope.launch {
                                AnalyticsLogger.logFailureOf(exception)
                                responseHandler.failed(exception)
                            }
                        }

                    },
                )
            }
        }
    }

    /**
     * Wraps a caller's drill-down callback so both outcomes reach it through the main scope, with
     * the APIResponse passed through unchanged.
     */
    private fun drillDownCallback(responseHandler: DataCallback<APIResponse, ZCRMAnalyticsData>) = object :
        DataCallback<APIResponse, ZCRMAnalyticsData> {
        override fun completed(response: APIResponse, data: ZCRMAnalyticsData) {
            // Logging here runs on whichever thread invoked this callback, before the hop to the
            // main scope; the dashboard callbacks log inside the main scope instead.
            AnalyticsLogger.logSuccessOf("getDrillDownFromServer")
            mMainScope.launch {
                responseHandler.completed(response, data)
            }
        }

        override fun failed(exception: ZCRMException) {
            AnalyticsLogger.logFailureOf(exception)
            mMainScope.launch {
                responseHandler.failed(exception)
            }
        }
    }
}
