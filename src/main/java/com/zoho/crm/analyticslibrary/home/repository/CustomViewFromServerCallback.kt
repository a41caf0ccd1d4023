package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.launch

import kotlin.coroutines.Continuation

/**
 * A [DataCallback] of [ZCRMCustomView] and [APIResponse] generics.
 * @param sortOrder The new sortOrder to be applied on [sortColumnApiName]. Null if
 * the sortOrder is not changed.
 * @param continuation The Coroutine [Continuation] to get the [ZCRMCustomView] or error state.
 * @param sortColumnApiName The apiName of the column. Null if the sortOrder is not changed.
 */
internal class CustomViewFromServerCallback(
    private val sortOrder: CommonUtil.SortOrder?,
    private val continuation: Continuation<ZCRMCustomView>,
    private val sortColumnApiName: String?
) : DataCallback<APIResponse, ZCRMCustomView> {

    override fun completed(response: APIResponse, zcrmentity: ZCRMCustomView) {
        // The sort order is applied only when both sortOrder and sortColumnApiName are non-null.
        // If either is null, the fetched view is returned unchanged.
        if (sortOrder != null) {
            sortColumnApiName?.let { selectedSortColumn ->
                mIOScope.launch {
                    // Runs in mIOScope, so this callback returns before the continuation is
                    // resumed. completedSortOrderChange resumes it afterwards.
                    completedSortOrderChange(
                        sortOrder,
                        selectedSortColumn,
                        zcrmentity,
                        continuation
                    )
                }
            } ?: continuation.resumeWith(Result.success(zcrmentity))
        } else {
            continuation.resumeWith(Result.success(zcrmentity))
        }
        // Logged as soon as the fetch completes, even while a sort order change is still running.
        AnalyticsLogger.logSuccessOf("getCustomViewFromServer")
    }

    override fun failed(exception: ZCRMException) {
        // Delivered as a failed Result, so the awaiting coroutine sees the exception thrown.
        continuation.resumeWith(Result.failure(exception))
        AnalyticsLogger.logFailureOf(exception)
    }
}
