/*
 * Adapts the SDK's bulk custom-view fetch to a coroutine and keeps only the views whose names are
 * in a fixed set of personal task views. Both success and failure arrive as a ResponseState value,
 * so the awaiting caller never gets an exception from this callback. Each outcome is logged after
 * the caller is resumed.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class HomepageRepositoryGetAllTasksCallback(private val continuation: Continuation<ResponseState<List<ZCRMCustomView>>>) :
    DataCallback<BulkAPIResponse, List<ZCRMCustomView>> {
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMCustomView>) {
        val zcrmCustomViewList = mutableListOf<ZCRMCustomView>()
        // Names must match exactly, including case and spacing, so a view named "my tasks" is
        // dropped.
        val customViewNameFilterSet = setOf(
            "My Tasks",
            "My Open Tasks",
            "My Closed Tasks",
            "My Todays Tasks",
            "My Tomorrow's Tasks",
            "My Overdue Tasks",
            "My Today+Overdue Tasks",
            "My Next7days+Overdue Tasks"
        )
        zcrmentity.forEach {
            if (it.name in customViewNameFilterSet)
                zcrmCustomViewList.add(it)
        }
        // If no view matches, this is still reported as Success, with an empty list.
        continuation.resume(ResponseState.Success(zcrmCustomViewList))
        AnalyticsLogger.logSuccessOf("getTasks")
    }

    override fun failed(exception: ZCRMException) {
        continuation.resume(ResponseState.Failed(error = exception))
        AnalyticsLogger.logFailureOf(exception)
    }

}
