/*
 * Turns the SDK's success or failure callback for a custom-view list request into one resume of
 * the held continuation, logging the outcome afterwards.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlin.coroutines.Continuation

/**
 * A [DataCallback] of [ZCRMCustomView] and [BulkAPIResponse] generics.
 */
internal class CustomViewsFromServerCallback(private val continuation: Continuation<List<ZCRMCustomView>>) :
    DataCallback<BulkAPIResponse, List<ZCRMCustomView>> {

    /**
     * Resumes with the list as given; the response envelope is not read.
     */
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMCustomView>) {
        continuation.resumeWith(Result.success(zcrmentity))
        AnalyticsLogger.logSuccessOf("getCustomView")
    }

    /**
     * A failed Result makes the awaiting caller's suspension throw this exception.
     */
    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.failure(exception))
        AnalyticsLogger.logFailureOf(exception)
    }
}
