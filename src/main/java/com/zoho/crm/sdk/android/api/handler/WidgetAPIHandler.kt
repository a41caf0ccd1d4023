/*
 * Fetches CRM widget definitions from the settings/widgets endpoints and turns each JSON entry
 * into a ZCRMWidget. Each public getter first sets the handler's shared request state
 * (jsonRootKey, urlPath, requestMethod and, for lists, the position query parameter), because both
 * the cache lookup and the server request build their URL key from that state. When the cache
 * flavour allows it, the cached JSON is tried first, and any cache failure falls back to the
 * matching FromServer method. A successful server response is parsed, handed to the caller, and
 * then written to the cache when caching is enabled. Parsing goes from getZCRMWidgets to
 * getZCRMWidget, which checks required keys and copies the remaining keys into dataMap.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants.RequestMethod
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.CacheFlavour
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMWidget
import com.zoho.crm.sdk.android.crud.ZCRMWidget.HostType
import com.zoho.crm.sdk.android.crud.ZCRMWidget.Type
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * cacheFlavour decides, through CommonUtil.useCache, whether the getters read the cache first, and
 * it is also passed to every APIRequest this handler builds.
 */
class WidgetAPIHandler(private var cacheFlavour: CacheFlavour = CacheFlavour.URL_VS_RESPONSE) :
    CommonAPIHandler() {

    init {
        // Set at construction, so every request made through this handler uses API version v4.
        apiVersion = "v4"
    }

    /**
     * Placeholder only: each getter overwrites it with "crm_widgets" before any lookup, and the
     * response parsers read the widget array under this key.
     */
    override var jsonRootKey: String = "noRootKey"

    /**
     * Together with the global isCachingEnabled setting, this gates writing server responses into
     * the cache DB.
     */
    override var isCacheable: Boolean = true

    /**
     * Method to get the cached response from DB for the widgets api calls
     * @param dataCallback callback which receives the cached response JSONObject and the json root key, or a ZCRMException
     */
    private fun getResponseFromDB(dataCallback: DataCallback<JSONObject, String>) {
        try {
            ZCRMLogger.logInfo("Getting Response from Cache.")
            // The cache key is the URL built from urlPath and requestQueryParams, so the caller
            // must set these first; the server methods insert under the same key.
            val responseStr = CacheDBHandler()
                .fetchAnalyticsData(CommonUtil.getURL(this.urlPath, this.requestQueryParams))
            // A null result means no cached entry, which is reported as a failure so that the
            // getters fall back to the server.
            if (responseStr != null)
                dataCallback.completed(responseStr, jsonRootKey)
            else
                dataCallback.failed(ZCRMSDKException("ZCRM DB - Data NOT Available"))
        } catch (e: ZCRMException) {
            // Only ZCRMException is caught here; other exceptions propagate to the caller of this
            // method.
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    /**
     * Builds the message for a missing key, for example "Widget name is null".
     */
    private fun getWidgetException(key: String): String {
        return "Widget $key is null"
    }

    /**
     * Method to covert widget JSON object to ZCRMWidget instance
     * @param widgetJSON org.json.JSONObject instance containing the response
     */
    private fun getZCRMWidget(widgetJSON: JSONObject): ZCRMWidget {
        val widgetObject = NullableJSONObject(widgetJSON)
        // Required keys are checked in this order, and the first missing one aborts parsing with a
        // ZCRMSDKException.
        if (widgetObject.isNull("widgets_id")) throw ZCRMSDKException(getWidgetException("widgets_id"))
        if (widgetObject.isNull("name")) throw ZCRMSDKException(getWidgetException("name"))
        if (widgetObject.isNull("hosting")) throw ZCRMSDKException(getWidgetException("hosting"))
        if (widgetObject.isNull("base_url")) throw ZCRMSDKException(getWidgetException("base_url"))
        if (widgetObject.isNull("type")) throw ZCRMSDKException(getWidgetException("type"))
        if (widgetObject.isNull("mobile_compatible")) throw ZCRMSDKException(
            getWidgetException(
                "mobile_compatible"
            )
        )

        // The ID is read as a string and converted, so "1234" becomes 1234L; a non-numeric value
        // throws NumberFormatException, which is not caught here.
        val widgetId = widgetObject.getString("widgets_id")!!.toLong()
        val widgetName = widgetObject.getString("name")!!
        val widget = ZCRMWidget(widgetId, widgetName)

        try {
            // Uppercasing with Locale.ENGLISH keeps the enum lookup independent of the device
            // locale, so "internal" maps to INTERNAL; any unknown value becomes UNHANDLED instead
            // of failing.
            widget.hostType = HostType.valueOf(
                widgetObject.getString("hosting")!!.uppercase(Locale.ENGLISH)
            )
        } catch (e: IllegalArgumentException) {
            widget.hostType = HostType.UNHANDLED
        }

        try {
            // Same mapping as hosting: the value is uppercased for the enum lookup, and an
            // unrecognised type becomes UNHANDLED.
            widget.type = Type.valueOf(widgetObject.getString("type")!!.uppercase(Locale.ENGLISH))
        } catch (e: IllegalArgumentException) {
            widget.type = Type.UNHANDLED
        }

        widget.baseUrl = widgetObject.getString("base_url")!!
        widget.mobileCompatible = widgetObject.getBoolean("mobile_compatible")

        // start_url and description are optional and stay unset when absent or null.
        if (!widgetObject.isNull("start_url"))
            widget.startUrl = widgetObject.getString("start_url")

        if (!widgetObject.isNull("description"))
            widget.description = widgetObject.getString("description")

        // This check must follow the optional-field reads: an internally hosted widget is rejected
        // unless start_url was present.
        if (widget.hostType == HostType.INTERNAL && widget.startUrl == null)
            throw ZCRMSDKException(getWidgetException("start_url"))

        // These keys are already mapped to fields. description and mobile_compatible are not
        // excluded, so they appear both as fields and in dataMap, and every other key is kept as
        // well.
        val keysToExclude = listOf("name", "widgets_id", "base_url", "start_url", "hosting", "type")
        val dataMap: MutableMap<String, Any?> = hashMapOf()
        val keys = widgetObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (key !in keysToExclude) {
                // Values are stored as get returns them, without conversion.
                dataMap[key] = widgetObject.get(key)
            }
        }
        widget.dataMap = dataMap
        return widget
    }

    /**
     * Method to convert widgets jsonArray into a list of widget objects
     * @param widgetJSON org.json.JSONArray instance containing the response
     */
    private fun getZCRMWidgets(widgetJSON: JSONArray): List<ZCRMWidget> {
        // Order follows the JSON array; one invalid entry throws and aborts the whole list.
        val widgets: MutableList<ZCRMWidget> = mutableListOf()
        for (i in 0 until widgetJSON.length()) {
            val moduleJSON = widgetJSON.getJSONObject(i)
            widgets.add(getZCRMWidget(moduleJSON))
        }
        return widgets
    }

    /**
     * Method to get Widget instance for the widget associated with the specified ID in the current organization.
     * @param id specifies the ID of the widget whose details needs to be retrieved
     * @param dataCallback lambda which takes in APIResponse and ZCRMWidget as the parameter
     */
    fun getWidget(id: Long, dataCallback: DataCallback<APIResponse, ZCRMWidget>) {
        // When cache use is off, the server is called directly with no DB lookup.
        if (CommonUtil.useCache(cacheFlavour)) {
            // State is set before getResponseFromDB because the cache key is derived from urlPath
            // and the query parameters.
            jsonRootKey = "crm_widgets"
            urlPath = "settings/widgets/$id"
            requestMethod = RequestMethod.GET
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, t: String) {
                    try {
                        val widgetsResponse = response.getJSONArray(jsonRootKey)
                        // Only the first element is used; an empty array throws JSONException,
                        // which is reported through failed.
                        val record = widgetsResponse.getJSONObject(0)

                        val recordInstance = getZCRMWidget(record)
                        // The cached JSON is wrapped in an APIResponse so callers receive the same
                        // shape as a server result.
                        val apiResponse = APIResponse(response, t)
                        apiResponse.data = recordInstance
                        dataCallback.completed(apiResponse, recordInstance)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                    }
                }

                // Any cache failure, including a plain miss, is logged at info level and retried
                // against the server with the same callback.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getWidgetFromServer(id, dataCallback)
                }
            })
        } else getWidgetFromServer(id, dataCallback)
    }

    /**
     * Method to get Widget instance for the widget, server call is triggered to API
     * @param id specifies the ID of the widget whose details needs to be retrieved
     * @param dataCallback lambda which takes in APIResponse and ZCRMWidget as the parameter
     */
    fun getWidgetFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMWidget>) {
        // State is set again here because this method can be called directly, not only as the
        // fallback from getWidget.
        jsonRootKey = "crm_widgets"
        urlPath = "settings/widgets/$id"
        requestMethod = RequestMethod.GET
        // APIRequest receives this handler, so it reads the urlPath, method and parameters set
        // above.
        val apiRequest =
            APIRequest(this, cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)
        apiRequest.getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val widgetsResponse = response.responseJSON.getJSONArray(jsonRootKey)
                    val record = widgetsResponse.getJSONObject(0)

                    val recordInstance = getZCRMWidget(record)
                    response.data = recordInstance
                    // The caller is notified before the cache write runs.
                    dataCallback.completed(response, recordInstance)

                    // The raw response JSON is stored under the same URL key that
                    // getResponseFromDB looks up, with the configured validity time.
                    if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable)
                        CacheDBHandler().insertAnalyticsData(
                            CommonUtil.getURL(urlPath, requestQueryParams),
                            response.responseJSON, ZCRMSDKClient.configs.cacheValidityTimeInHours
                        )
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            // A failed server call is logged and forwarded without a retry or a cache fallback.
            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Method to get all Widget instances in the current organization with the specified widget type
     * @param widgetType ZCRMWidget.Type to filter the widgets
     * @param dataCallback lambda which takes in BulkAPIResponse and list of ZCRMWidget as the parameter
     */
    fun getWidgets(
        widgetType: Type? = null,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMWidget>>
    ) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "crm_widgets"
            urlPath = "settings/widgets"
            requestMethod = RequestMethod.GET
            // The optional type filter is sent as "position" with the enum name, and it becomes
            // part of the cache key.
            widgetType?.let { requestQueryParams.put("position", it.name) }
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, t: String) {
                    try {
                        val widgetsResponse = response.getJSONArray(jsonRootKey)
                        // An empty widget array yields an empty list, not a failure.
                        val recordInstances = getZCRMWidgets(widgetsResponse)
                        val apiResponse = BulkAPIResponse(response, t)
                        apiResponse.data = recordInstances
                        dataCallback.completed(apiResponse, recordInstances)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                    }
                }

                // A cache miss falls back to the server with the same type filter and callback.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getWidgetsFromServer(widgetType, dataCallback)
                }
            })
        } else getWidgetsFromServer(widgetType, dataCallback)
    }

    /**
     * Method to get all Widget instances in the current organization. The server call is triggered to API.
     * @param widgetType ZCRMWidget.Type to filter the widgets
     * @param dataCallback lambda which takes in BulkAPIResponse and list of ZCRMWidget as the parameter
     */
    fun getWidgetsFromServer(
        widgetType: Type? = null,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMWidget>>
    ) {
        jsonRootKey = "crm_widgets"
        urlPath = "settings/widgets"
        requestMethod = RequestMethod.GET

        // The filter must be put before the request and the cache write, since both use
        // requestQueryParams.
        widgetType?.let { requestQueryParams.put("position", it.name) }

        val apiRequest =
            APIRequest(this, cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)
        apiRequest.getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                try {
                    val widgetsResponse = response.responseJSON.getJSONArray(jsonRootKey)
                    // Each entry goes through getZCRMWidget, so one invalid widget fails the whole
                    // response.
                    val recordInstances = getZCRMWidgets(widgetsResponse)
                    response.data = recordInstances
                    dataCallback.completed(response, recordInstances)

                    // The list response is cached under a URL that includes the position
                    // parameter, so filtered and unfiltered lists are stored separately.
                    if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable)
                        CacheDBHandler().insertAnalyticsData(
                            CommonUtil.getURL(urlPath, requestQueryParams),
                            response.responseJSON, ZCRMSDKClient.configs.cacheValidityTimeInHours
                        )
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }
}
