/*
 * Turns the SDK's callback for fetching all widgets into a coroutine result. The suspended caller
 * gets the widget list unchanged and unfiltered. On failure, the ZCRMException is thrown at the
 * caller's suspension point.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMWidget
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class HomepageRepositoryGetAllWidgetsCallback(private val continuation: Continuation<List<ZCRMWidget>>) :
    DataCallback<BulkAPIResponse, List<ZCRMWidget>> {
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMWidget>) {
        continuation.resume(zcrmentity)
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWithException(exception)
    }

}
