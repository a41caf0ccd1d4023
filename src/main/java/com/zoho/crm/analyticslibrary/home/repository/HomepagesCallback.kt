/*
 * Bridges the SDK's cached-homepage callback to a coroutine. Success resumes with
 * ResponseState.Success of the homepage list, and failure resumes with ResponseState.Failed, so
 * the waiting call returns normally in both cases.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation

internal class HomepagesCallback(private val continuation: Continuation<ResponseState<List<ZCRMHomepage>>>): DataCallback<BulkAPIResponse, List<ZCRMHomepage>>{

    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMHomepage>) {
        continuation.resumeWith(Result.success(ResponseState.Success(zcrmentity)))
        AnalyticsLogger.logSuccessOf("GetHomepages")
    }

    /**
     * The failure is logged after the continuation resumes and is still delivered as a value, not
     * thrown.
     */
    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.success(ResponseState.Failed(exception)))
        AnalyticsLogger.logFailureOf(exception)
    }


}
