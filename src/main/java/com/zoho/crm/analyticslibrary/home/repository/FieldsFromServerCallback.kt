package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlin.coroutines.Continuation

/**
 * Callback [DataCallback] to pass the result of getFieldsFromServer.
 *
 * @param continuation The Coroutine [Continuation] to get the List of [ZCRMField] or exception state.
 */
internal class FieldsFromServerCallback(private val continuation: Continuation<List<ZCRMField>>) :
    DataCallback<BulkAPIResponse, List<ZCRMField>> {

    /**
     * The list is passed on as is, so an empty list counts as success.
     */
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMField>) {
        continuation.resumeWith(Result.success(zcrmentity))
        AnalyticsLogger.logSuccessOf("getFieldsFromServer")
    }

    /**
     * Unlike completed, the failure is logged before the continuation is resumed.
     */
    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        // A failed Result makes the awaiting coroutine throw this exception at its suspension
        // point.
        continuation.resumeWith(Result.failure(exception))
    }
}
