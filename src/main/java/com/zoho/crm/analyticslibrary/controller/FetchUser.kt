/*
 * Fetches one user by id through the SDK's company-info delegate and relays the user or the
 * failure to responseHandler. The APIResponse is dropped.
 */
package com.zoho.crm.analyticslibrary.controller

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.launch

internal fun fetchUser(id: Long, fetcher: AnalyticsDataFetcher, responseHandler: ResponseCallback<ZCRMUser>) {
    ZCRMSDKUtil.getCompanyInfoDelegate().getUser(id, object : DataCallback<APIResponse, ZCRMUser> {
        override fun completed(response: APIResponse, user: ZCRMUser) {
            // Both the logging and the handler call run in a coroutine launched in
            // fetcher.mMainScope, so they run in that scope's context and not inside the SDK
            // callback.
            fetcher.mMainScope.launch {
                AnalyticsLogger.logSuccessOf("getUser")
                responseHandler.completed(user)
            }
        }

        override fun failed(exception: ZCRMException) {
            // The failure path uses the same coroutine hop before logging and relaying the
            // exception.
            fetcher.mMainScope.launch {
                AnalyticsLogger.logFailureOf(exception)
                responseHandler.failed(exception)
            }
        }
    })
}
