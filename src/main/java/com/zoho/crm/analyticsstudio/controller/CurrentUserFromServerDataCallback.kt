/*
 * Follows the same flow as the current-user callback but logs under "getCurrentUserFromServer".
 * Both outcomes are logged and then handed to the ResponseCallback inside a coroutine launched on
 * the fetcher's mMainScope.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.launch

class CurrentUserFromServerDataCallback(
    private val fetcher: AnalyticsDataFetcher,
    private val responseHandler: ResponseCallback<ZCRMUser>
) : DataCallback<APIResponse, ZCRMUser> {
    override fun completed(response: APIResponse, user: ZCRMUser) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logSuccessOf("getCurrentUserFromServer")
            responseHandler.completed(user)
        }
    }

    /**
     * The exception reaches the handler unchanged, after the log entry, because both steps run in
     * order within one launched coroutine.
     */
    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf("getCurrentUserFromServer", exception)
            responseHandler.failed(exception)
        }
    }
}
