/*
 * Bridges a component result from the SDK's DataCallback to a ResponseCallback. Each outcome is
 * logged and then passed on inside a coroutine launched in the fetcher's mMainScope, so the
 * handler is called from that scope's coroutine and not directly from the SDK's callback.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.launch

internal class ComponentDataCallback(private val fetcher: AnalyticsDataFetcher,
                                     private val responseHandler: ResponseCallback<ZCRMDashboardComponent>) : DataCallback<APIResponse,
        ZCRMDashboardComponent> {

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf(exception)
            responseHandler.failed(exception)
        }
    }

    /**
     * The APIResponse is dropped, so only the component reaches the handler, and the success is
     * logged under the getComponent tag before forwarding.
     */
    override fun completed(response: APIResponse, component: ZCRMDashboardComponent) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logSuccessOf("getComponent")
            responseHandler.completed(component)
        }
    }
}
