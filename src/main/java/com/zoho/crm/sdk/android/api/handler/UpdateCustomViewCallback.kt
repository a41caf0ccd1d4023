/*
 * Passes an update response unchanged to the wrapped responseCallback. Failures are logged before
 * being forwarded, while successes go through without logging.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class UpdateCustomViewCallback(
    private val responseCallback: ResponseCallback<APIResponse>
) :
    ResponseCallback<APIResponse> {
    override fun completed(response: APIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
