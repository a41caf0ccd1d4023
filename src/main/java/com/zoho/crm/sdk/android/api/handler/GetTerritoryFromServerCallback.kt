/*
 * Handles a server reply that should hold exactly one territory. A NO_CONTENT status, or an empty
 * or missing array under the handler's root key, turns into an INVALID_DATA failure. Otherwise the
 * reply JSON may be cached, and only the first array element is parsed through the OrgAPIHandler
 * and handed to the wrapped callback. A ZCRMException from caching or parsing, and any request
 * failure, is logged and delivered through failed.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import org.json.JSONArray

internal class GetTerritoryFromServerCallback(
    private val dataCallback: DataCallback<APIResponse, ZCRMTerritory>,
    private val orgAPIHandler: OrgAPIHandler
) : ResponseCallback<APIResponse> {

    /**
     * This method triggers when success response is returned by server.
     * @param response Response containing success data.
     */
    override fun completed(response: APIResponse)
    {
        try {
            if(response.statusCode == APIConstants.ResponseCode.NO_CONTENT)
            {
                // A single territory is required here, so no content is reported as INVALID_DATA
                // rather than as an empty success.
                dataCallback.failed(ZCRMException("INVALID_DATA", "There is no data in the response."))
                return
            }

            if(orgAPIHandler.isCacheable) {
                if(CommonUtil.useCache(orgAPIHandler.cacheFlavour)){
                    val url: String = CommonUtil.getURL(orgAPIHandler.urlPath, orgAPIHandler.requestQueryParams)
                    // The reply is cached before the array is checked, so a reply with an empty
                    // array is still stored even though the caller gets a failure.
                    CacheDBHandler().insertOrgData(url, response.responseJSON)
                }
            }

            val arrayObject: JSONArray = NullableJSONObject(response.responseJSON).optJSONArray(orgAPIHandler.jsonRootKey, JSONArray())
            // A missing root key also ends here, since the lookup defaults to an empty array.
            if(arrayObject.length() == 0)
            {
                dataCallback.failed(ZCRMException("INVALID_DATA", "There is no data in the response."))
                return
            }
            // Extra elements are ignored; for example, an array of three territories yields only
            // the first.
            val jsonObject = arrayObject.getJSONObject(0)
            val territory: ZCRMTerritory = orgAPIHandler.getZCRMTerritory(jsonObject)

            dataCallback.completed(response, territory)
        }
        catch(e: ZCRMException){
            // Parsing or caching errors are logged and turned into a failure, so completed is
            // never called for that reply.
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    /**
     * This method triggers when any failure occurs.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        // Request failures bypass caching and parsing and reach the caller after logging.
        ZCRMLogger.logError(e)
        dataCallback.failed(e)
    }
}
