package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * ShareRecordCallback is used to handle the response or exception that may occur when ShareRecord API is executed.
 * */
internal class ShareRecordCallback(val responseCallback: ResponseCallback<APIResponse>) : ResponseCallback<APIResponse>
{
    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    /**
     * The error is logged here before the caller's callback sees it; successful responses are
     * forwarded as the same object.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)

    }

}
