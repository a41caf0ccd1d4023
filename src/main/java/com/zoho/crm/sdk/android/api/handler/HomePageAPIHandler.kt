/*
 * Loads CRM home pages and the components of one home page, and asks the server to refresh a home
 * page. The two list methods set the shared jsonRootKey and urlPath fields, then hand a per-item
 * parser to getList. getList serves the JSON from the analytics cache when the flavour allows;
 * otherwise it sends a bulk request, caches the reply if the handler is cacheable, and parses the
 * array under the root key. Each public method writes these handler fields before sending its
 * request.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardDelegate
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

/**
 * Lets callbacks that accept only ZCRMException receive any failure. SDK exceptions pass through
 * as they are, while any other exception, such as a JSONException from parsing, is wrapped with
 * its localized message.
 */
internal fun getException(exception: Exception): ZCRMException {
    return when (exception) {
        is ZCRMException -> {
            exception
        }
        else -> {
            ZCRMSDKException(exception.localizedMessage)
        }
    }
}

/**
 * Home pages: GET settings/home_pages (root "home_pages"), GET settings/home_pages/{id}/components
 * (root "components"), POST settings/home_pages/{id}/actions/refresh. Cache first when the flavour
 * allows.
 */
internal class HomePageAPIHandler(private val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    override var jsonRootKey: String = "home_pages"
    /**
     * True for every flavour except NO_CACHE, and getList uses it to decide whether a fresh
     * response is written to the cache.
     */
    override var isCacheable: Boolean = cacheFlavour != CommonUtil.CacheFlavour.NO_CACHE

    private fun <T> getList(parse: (JSONObject) -> T, dataCallback: DataCallback<BulkAPIResponse, List<T>>) {
        val url = CommonUtil.getURL(urlPath, requestQueryParams)
        val answer = { json: JSONObject ->
            try {
                // A reply without the root key yields an empty list and a normal completion, not a
                // failure.
                val array = json.optJSONArray(jsonRootKey) ?: JSONArray()
                // A parser error on any item, for example an id that is missing or not numeric,
                // aborts the whole list and reaches failed.
                val items = (0 until array.length()).map { parse(array.getJSONObject(it)) }
                dataCallback.completed(BulkAPIResponse(json, jsonRootKey).also { it.data = items }, items)
            } catch (e: Exception) {
                dataCallback.failed(getException(e))
            }
        }
        // The cache key is the full URL including query parameters, so the components of different
        // home pages are stored apart.
        val cached = if (CommonUtil.useCache(cacheFlavour)) CacheDBHandler().fetchAnalyticsData(url) else null
        if (cached != null) {
            answer(cached)
            return
        }
        APIRequest(this, cacheFlavour).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                // The cache is written before parsing, so a reply that then fails to parse is
                // still cached.
                if (isCacheable) CacheDBHandler().insertAnalyticsData(url, response.responseJSON, ZCRMSDKClient.configs.cacheValidityTimeInHours)
                answer(response.responseJSON)
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    fun getHomePages(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMHomepage>>) {
        jsonRootKey = "home_pages"
        urlPath = "settings/home_pages"
        getList({ json ->
            ZCRMHomepage(json.getString("id").toLong(), json.getString("name")).apply {
                type = try {
                    // A missing type becomes an empty string, which valueOf rejects, so absent and
                    // unknown types both map to UNHANDLED.
                    ZCRMHomepage.Type.valueOf(json.optString("type").uppercase(Locale.ENGLISH))
                } catch (e: IllegalArgumentException) {
                    ZCRMHomepage.Type.UNHANDLED
                }
                isDefault = json.optBoolean("default", false)
            }
        }, dataCallback)
    }

    fun getComponents(homepageId: Long, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMHomepageComponent>>) {
        jsonRootKey = "components"
        urlPath = "settings/home_pages/$homepageId/components"
        getList({ json ->
            val resource = json.getJSONObject("resource")
            ZCRMHomepageComponent(json.getString("id").toLong(), json.getString("name"),
                try {
                    ZCRMHomepageComponent.Type.valueOf(json.optString("type").uppercase(Locale.ENGLISH))
                } catch (e: IllegalArgumentException) {
                    ZCRMHomepageComponent.Type.UNHANDLED
                },
                ZCRMHomepageComponent.Resource(resource.getString("id").toLong(), resource.optString("name"),
                    resource.optJSONObject("dashboard")?.let { ZCRMDashboardDelegate(it.getString("id").toLong(), it.optString("name")) })
            ).apply {
                // Stays null when the item has no module object.
                moduleApiName = json.optJSONObject("module")?.optString("api_name")
            }
        }, dataCallback)
    }

    fun refresh(homepageId: Long, responseCallback: ResponseCallback<APIResponse>) {
        jsonRootKey = "home_pages"
        urlPath = "settings/home_pages/$homepageId/actions/refresh"
        requestMethod = APIConstants.RequestMethod.POST
        // The request is built without the cache flavour, and no cache read or write happens here.
        APIRequest(this).getAPIResponse(responseCallback)
    }
}
