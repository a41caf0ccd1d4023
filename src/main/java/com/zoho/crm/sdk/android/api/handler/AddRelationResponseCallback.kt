/*
 * Wraps a caller's ResponseCallback for a single APIResponse. Success is forwarded unchanged; on
 * failure the exception goes to ZCRMLogger.logError and then to the caller.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

internal class AddRelationResponseCallback(private val responseCallback: ResponseCallback<APIResponse>) :
    ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
