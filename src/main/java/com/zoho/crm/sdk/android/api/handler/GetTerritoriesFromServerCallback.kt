/*
 * Handles a server reply that lists territories. A NO_CONTENT status completes at once with an
 * empty list. Otherwise the reply JSON may be stored in the org cache, and each element of the
 * array under the handler's root key is parsed into a territory and handed on as one list. The
 * OrgAPIHandler supplies the URL path, query params, root key, cache settings and the per-item
 * parser, so it must be fully set up before the reply arrives. A ZCRMException from caching or
 * parsing, and any request failure, is logged and passed on through failed.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import org.json.JSONArray

internal class GetTerritoriesFromServerCallback(
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>,
    private val orgAPIHandler: OrgAPIHandler
) : ResponseCallback<BulkAPIResponse> {

    /**
     * This method triggers when success response is returned by server.
     * @param response Response containing success data.
     */
    override fun completed(response: BulkAPIResponse)
    {
        try {
            // A NO_CONTENT reply has no body to parse, so it counts as success with zero
            // territories and nothing is cached.
            if(response.statusCode == APIConstants.ResponseCode.NO_CONTENT)
            {
                dataCallback.completed(response, listOf())
                return
            }
            if(orgAPIHandler.isCacheable){
                // Caching needs both the handler's isCacheable flag and useCache accepting its
                // cache flavour; the cache key is the full URL built from path plus query params.
                if(CommonUtil.useCache(orgAPIHandler.cacheFlavour)){
                    val url: String = CommonUtil.getURL(orgAPIHandler.urlPath, orgAPIHandler.requestQueryParams)
                    CacheDBHandler().insertOrgData(url, response.responseJSON)
                }
            }

            // A missing root key falls back to an empty array, so such a body completes with an
            // empty list.
            val arrayObject: JSONArray = NullableJSONObject(response.responseJSON).optJSONArray(orgAPIHandler.jsonRootKey, JSONArray())
            val territories: MutableList<ZCRMTerritory> = mutableListOf()
            for (i in 0 until arrayObject.length()){
                val jsonObject = arrayObject.getJSONObject(i)
                territories.add(orgAPIHandler.getZCRMTerritory(jsonObject))
            }

            dataCallback.completed(response, territories)
        }
        catch(e: ZCRMException){
            // A ZCRMException from caching or parsing becomes a failure, so the caller gets failed
            // instead of completed.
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
        // Request failures skip caching and parsing and go straight to the caller after logging.
        ZCRMLogger.logError(e)
        dataCallback.failed(e)
    }
}
