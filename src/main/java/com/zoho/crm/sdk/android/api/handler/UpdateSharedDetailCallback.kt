package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * UpdateSharedDetailCallback is used to handle the response or exception that may occur when UpdateSharedDetail API is executed.
 * */

internal class UpdateSharedDetailCallback(val responseCallback: ResponseCallback<APIResponse>) : ResponseCallback<APIResponse>
{
    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        // Logged before forwarding, so the failure is recorded even when the wrapped callback
        // throws or ignores it.
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
