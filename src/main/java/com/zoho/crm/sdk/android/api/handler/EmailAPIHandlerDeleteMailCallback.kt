/*
 * Wraps a caller's response callback for a delete request. A successful response passes through
 * unchanged, and a failure is logged before the same exception reaches the caller.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class EmailAPIHandlerDeleteMailCallback(private val responseCallback: ResponseCallback<APIResponse>)  : ResponseCallback<APIResponse>{

    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
