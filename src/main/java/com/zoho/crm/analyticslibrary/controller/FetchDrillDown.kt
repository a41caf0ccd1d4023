/*
 * Requests drill-down data for either a whole dashboard component or one of its chunks, and sends
 * the outcome to responseHandler. The chunk branch builds its own callback. That callback logs
 * each outcome first, then relays it to the handler inside fetcher.mMainScope.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch

internal fun fetchDrillDown(componentPosition: Int, component: ZCRMDashboardComponent, drillDownData: ZCRMQuery.Companion.GetDrilldownDataParams, fetcher: AnalyticsDataFetcher, responseHandler: DataCallback<APIResponse, ZCRMAnalyticsData>) {
    // A position of -1 targets the whole component, any other value the chunk at that position
    if (componentPosition == -1) {
        // The whole-component request takes its callback from fetcher.drillDownCallback, which
        // wraps the same responseHandler.
        component.getDataFromServer(drillDownData, fetcher.drillDownCallback(responseHandler))
    } else {
        // For example, a componentPosition of 2 requests data from componentChunks[2], with
        // drillDownData passed unchanged.
        component.componentChunks[componentPosition].getDataFromServer(drillDownData, object : DataCallback<APIResponse, ZCRMAnalyticsData> {
            override fun completed(response: APIResponse, data: ZCRMAnalyticsData) {
                AnalyticsLogger.logSuccessOf("getDrillDownFromServer")
                // Logging happens inside completed itself. The handler call is launched as a
                // coroutine in mMainScope instead of being made inside completed.
                fetcher.mMainScope.launch { responseHandler.completed(response, data) }
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                // Failures follow the same order: log with the exception, then relay it through
                // mMainScope.
                fetcher.mMainScope.launch { responseHandler.failed(exception) }
            }
        })
    }
}
