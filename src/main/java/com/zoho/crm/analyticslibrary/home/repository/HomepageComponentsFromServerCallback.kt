/*
 * Resolves a server-side homepage component request into a ResponseState, resuming the held
 * continuation from whichever SDK callback fires and logging afterwards.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlin.coroutines.Continuation

/**
 * A [DataCallback] of List of [ZCRMHomepageComponent] and [BulkAPIResponse] generics.
 */
internal class HomepageComponentsFromServerCallback(private val continuation: Continuation<ResponseState<List<ZCRMHomepageComponent>>>) :
    DataCallback<BulkAPIResponse, List<ZCRMHomepageComponent>> {

    /**
     * Wraps the components with a more-records flag; a null info yields false, so a response
     * without info is treated as the final page.
     */
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMHomepageComponent>) {
        continuation.resumeWith(
            Result.success(
                ResponseState.Success(
                    zcrmentity,
                    response.info?.moreRecords ?: false
                )
            )
        )
        AnalyticsLogger.logSuccessOf("GetHomepageComponentsFromServer")
    }

    /**
     * Errors travel as ResponseState.Failed in a successful Result rather than as a thrown
     * exception.
     */
    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.success(ResponseState.Failed(exception)))
        AnalyticsLogger.logFailureOf(exception)
    }
}
