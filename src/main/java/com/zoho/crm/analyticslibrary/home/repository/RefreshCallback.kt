/*
 * Resumes a homepage refresh with a ResponseState. Success wraps the raw APIResponse, and a
 * ZCRMException is wrapped in Failed rather than thrown. Each outcome is logged after resuming.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation

internal class RefreshCallback(private val continuation: Continuation<ResponseState<APIResponse>>) : ResponseCallback<APIResponse>{
    override fun completed(response: APIResponse) {
        continuation.resumeWith(Result.success(ResponseState.Success(response)))
        AnalyticsLogger.logSuccessOf("refreshHomepage")
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.success(ResponseState.Failed(exception)))
        AnalyticsLogger.logFailureOf(exception)
    }

}
