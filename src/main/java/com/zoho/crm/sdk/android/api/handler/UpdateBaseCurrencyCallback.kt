package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import org.json.JSONException

internal class UpdateBaseCurrencyCallback(
    private val responseCallback: ResponseCallback<APIResponse>
) : ResponseCallback<APIResponse> {

    /**
     * This method triggers when success response is returned by server.
     * @param response Response containing success data.
     */
    override fun completed(response: APIResponse)
    {
        // Only a JSONException thrown by the client's own completed handler is caught; it is
        // logged and sent to the same client's failed, wrapped in ZCRMSDKException. Other
        // exceptions propagate.
        try {
            responseCallback.completed(response)
        } catch (e: JSONException) {
            ZCRMLogger.logError(e)
            responseCallback.failed(ZCRMSDKException(e))
        }
    }

    /**
     * This method triggers when any failure occurs.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        ZCRMLogger.logError(e)
        responseCallback.failed(e)
    }
}
