package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import org.json.JSONObject

/**
 * Receives raw JSON and its root key, wraps them in an APIResponse and parses the company info for
 * dataCallback.
 */
internal class GetCompanyInfoCallback(
    private val dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>,
    private val orgAPIHandler: OrgAPIHandler
) : DataCallback<JSONObject, String> {

    /**
     * This method triggers once the data is received and passes received data to the clients.
     * @param response Response containing success data.
     * @param zcrmentity Root key of the response.
     */
    override fun completed(response: JSONObject, zcrmentity: String)
    {
        dataCallback.completed(APIResponse(response, zcrmentity), orgAPIHandler.parseCompanyInfo(response))
    }

    /**
     * This method triggers when there is a failure in receiving data.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        ZCRMLogger.logError(e)
        // A failure here is not passed to dataCallback; the request is retried through
        // getCompanyInfoFromServer with the same dataCallback.
        orgAPIHandler.getCompanyInfoFromServer(dataCallback)
    }
}
