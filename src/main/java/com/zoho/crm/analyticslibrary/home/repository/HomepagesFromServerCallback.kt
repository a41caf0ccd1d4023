/*
 * Resumes a coroutine with the homepages fetched from the server, wrapped as ResponseState.Success
 * or ResponseState.Failed, and logs each outcome after resuming.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation

internal class HomepagesFromServerCallback(private val continuation: Continuation<ResponseState<List<ZCRMHomepage>>> ): DataCallback<BulkAPIResponse, List<ZCRMHomepage>>{

    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMHomepage>) {
        // hasMoreRecord comes from the response info. It is false when the info or its moreRecords
        // flag is null.
        continuation.resumeWith(Result.success(ResponseState.Success(zcrmentity,response.info?.moreRecords?:false)))
        AnalyticsLogger.logSuccessOf("GetHomepagesFromServer")
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.success(ResponseState.Failed(exception)))
        AnalyticsLogger.logFailureOf(exception)
    }


}
