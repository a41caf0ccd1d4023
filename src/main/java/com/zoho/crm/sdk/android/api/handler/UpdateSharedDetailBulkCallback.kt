package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * UpdateSharedDetailBulkCallback is used to handle the response or exception that may occur when UpdateSharedDetail API is executed.
 * */
internal class UpdateSharedDetailBulkCallback(val responseCallback: ResponseCallback<BulkAPIResponse>) : ResponseCallback<BulkAPIResponse>
{

    /**
     * Bulk responses reach the caller as the same object; the per-record outcomes inside them are
     * not inspected or logged here.
     */
    override fun completed(response: BulkAPIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
