package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * Forwards results to dataCallback unchanged; failures are logged before being forwarded.
 */
internal class GetCurrencyFailedCallback(
    private val dataCallback: DataCallback<APIResponse, ZCRMCurrency>
): DataCallback<APIResponse, ZCRMCurrency> {

    /**
     * This method triggers once the data is received and passes received data to the clients.
     * @param response Response containing success data.
     * @param zcrmentity Entity which is passed from repository.
     */
    override fun completed(response: APIResponse, zcrmentity: ZCRMCurrency)
    {
        dataCallback.completed(response, zcrmentity)
    }

    /**
     * This method triggers when there is a failure in receiving data.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        // Logging happens first so the error is recorded even if the client's failed handler
        // throws.
        ZCRMLogger.logError(e)
        dataCallback.failed(e)
    }
}
