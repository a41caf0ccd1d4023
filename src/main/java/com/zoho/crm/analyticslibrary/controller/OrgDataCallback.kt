/*
 * Bridges the SDK's company-info callback to the library's ResponseCallback, passing on only the
 * ZCRMCompanyInfo or the exception.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.launch

class OrgDataCallback(private val fetcher: AnalyticsDataFetcher, private val responseHandler: ResponseCallback<ZCRMCompanyInfo>) : DataCallback<APIResponse, ZCRMCompanyInfo> {
    override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
        // As in fetchUser, logging and delivery both run in a coroutine on fetcher.mMainScope, and
        // the APIResponse is not forwarded.
        fetcher.mMainScope.launch {
            AnalyticsLogger.logSuccessOf("getOrg")
            responseHandler.completed(zcrmentity)
        }
    }

    override fun failed(exception: ZCRMException) {
        // The exception is logged, then handed to responseHandler as is, inside the same scope.
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf(exception)
            responseHandler.failed(exception)
        }
    }
}
