package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * Forwards the bulk result to responseCallback unchanged; only failures get extra handling, being
 * logged before they are forwarded.
 */
internal class DeleteVariablesCallback(
    private val responseCallback: ResponseCallback<BulkAPIResponse>
) : ResponseCallback<BulkAPIResponse> {
    /**
     * This method triggers when success response is returned by server.
     * @param response Response containing success data.
     */
    override fun completed(response: BulkAPIResponse)
    {
        responseCallback.completed(response)
    }

    /**
     * This method triggers when any failure occurs.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        // Logging happens first so the error is recorded even if the client's failed handler
        // throws.
        ZCRMLogger.logError(e)
        responseCallback.failed(e)
    }
}
