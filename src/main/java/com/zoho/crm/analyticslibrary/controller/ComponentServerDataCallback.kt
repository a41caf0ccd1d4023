/*
 * Relays a component result to a ResponseCallback by launching a coroutine in the fetcher's
 * mMainScope. That coroutine logs the outcome and then hands the handler either the exception or
 * the component.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.launch

internal class ComponentServerDataCallback
(private val fetcher: AnalyticsDataFetcher, private val responseHandler:
ResponseCallback<ZCRMDashboardComponent>) : DataCallback<APIResponse,
        ZCRMDashboardComponent> {

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf(exception)
            responseHandler.failed(exception)
        }
    }

    // The success log uses the getComponentFromServer tag, which tells these results apart from
    // the getComponent ones in the log; the APIResponse is unused.
    override fun completed(response: APIResponse, component: ZCRMDashboardComponent) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logSuccessOf("getComponentFromServer")
            responseHandler.completed(component)
        }
    }
}
