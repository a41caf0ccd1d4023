/*
 * Resumes getTotalRecord with the record count reported by the SDK, or fails it with the
 * ZCRMException, which the table loaders catch and store. Each outcome is logged first.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation

internal class TotalRecordCallback(private val continuation: Continuation<Long>) : DataCallback<APIResponse, Long>{

    override fun completed(response: APIResponse, zcrmentity: Long) {
        AnalyticsLogger.logSuccessOf("getRecordCount ")
        continuation.resumeWith(Result.success(zcrmentity))
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        continuation.resumeWith(Result.failure(exception))
    }

}
