package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * ShareRecordBulkCallback is used to handle the response or exception that may occur when ShareRecord API is executed.
 * */
internal class ShareRecordBulkCallback(val responseCallback: ResponseCallback<BulkAPIResponse>) : ResponseCallback<BulkAPIResponse>
{
    /**
     * Responses pass through unchanged; only failures get extra handling, logged first so the
     * error is recorded even if the caller's callback throws.
     */
    override fun completed(response: BulkAPIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
