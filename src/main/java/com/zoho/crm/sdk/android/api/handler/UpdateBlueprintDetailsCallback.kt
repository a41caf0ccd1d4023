/*
 * Wraps a caller's APIResponse callback. Successes pass straight through, while each failure is
 * logged and then forwarded unchanged.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

internal class UpdateBlueprintDetailsCallback(val responseCallback: ResponseCallback<APIResponse>) : ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        // Logging comes first, so the error is recorded even if the caller's failed handler
        // throws.
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
