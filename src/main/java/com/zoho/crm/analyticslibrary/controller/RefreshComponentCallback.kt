/*
 * Adapts the SDK's DataCallback for a component refresh to the caller's ResponseCallback. Both
 * outcomes are launched on fetcher.mMainScope, so the handler is called there rather than on the
 * thread the SDK used.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch

internal class RefreshComponentCallback(private val fetcher: AnalyticsDataFetcher,
                               private val responseHandler: ResponseCallback<ZCRMDashboardComponent>) :
    DataCallback<APIResponse, ZCRMDashboardComponent> {

    override fun completed(response: APIResponse, newComponent: ZCRMDashboardComponent) {
        // The APIResponse is dropped; only the refreshed component is passed to
        // notifyRefreshedComponent.
        fetcher.mMainScope.launch {
            notifyRefreshedComponent(responseHandler,newComponent)
        }
    }

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            // Logging runs inside the same coroutine, before the handler is told of the failure.
            AnalyticsLogger.logFailureOf(exception)
            responseHandler.failed(exception)
        }
    }
}
