/*
 * Fetches the current user through ZCRMSDKUtil, calling getCurrentUser when fromCache is true and
 * getCurrentUserFromServer otherwise. Both branches have the same shape: each SDK callback
 * launches a coroutine in the fetcher's mMainScope, logs the outcome there and then calls the
 * caller's handler. The handler therefore runs inside that scope, not directly inside the SDK
 * callback.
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

internal suspend fun getCurrentUserCoroutine(
    fromCache: Boolean,
    fetcher: AnalyticsDataFetcher,
    responseHandler: ResponseCallback<ZCRMUser>
) {
    if (fromCache) {
        ZCRMSDKUtil.getCurrentUser(object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, user: ZCRMUser) {
                // Logging and the handler call sit inside the launched coroutine, so neither runs
                // if mMainScope has already been cancelled.
                fetcher.mMainScope.launch {
                    AnalyticsLogger.logSuccessOf("getCurrentUser")
                    responseHandler.completed(user)
                }
            }

            // The failure is logged by its exception alone, with no operation name, so the log
            // does not show which branch failed.
            override fun failed(exception: ZCRMException) {
                fetcher.mMainScope.launch {
                    AnalyticsLogger.logFailureOf(exception)
                    responseHandler.failed(exception)
                }
            }
        })
    } else {
        ZCRMSDKUtil.getCurrentUserFromServer(object : DataCallback<APIResponse, ZCRMUser> {
            override fun completed(response: APIResponse, user: ZCRMUser) {
                fetcher.mMainScope.launch {
                    // The success log name differs from the cached branch, so the two sources can
                    // be told apart in the log.
                    AnalyticsLogger.logSuccessOf("getCurrentUserFromServer")
                    responseHandler.completed(user)
                }
            }

            override fun failed(exception: ZCRMException) {
                fetcher.mMainScope.launch {
                    AnalyticsLogger.logFailureOf(exception)
                    responseHandler.failed(exception)
                }
            }
        })
    }
}
