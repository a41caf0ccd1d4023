/*
 * Relays the SDK's current-user result to a ResponseCallback. Each outcome is logged under
 * "getCurrentUser" and then forwarded from a coroutine launched on the fetcher's mMainScope, so
 * the handler runs inside that scope rather than directly in this callback.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.launch

class CurrentUserDataCallback(
    private val fetcher: AnalyticsDataFetcher,
    private val responseHandler: ResponseCallback<ZCRMUser>
) : DataCallback<APIResponse, ZCRMUser> {
    /**
     * The APIResponse is ignored; only the user reaches the handler.
     */
    override fun completed(response: APIResponse, user: ZCRMUser) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logSuccessOf("getCurrentUser")
            responseHandler.completed(user)
        }
    }

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf("getCurrentUser", exception)
            responseHandler.failed(exception)
        }
    }
}
