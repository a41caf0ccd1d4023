/*
 * Fetches Voice of Customer analytics from the CRM REST API: dashboards, their components,
 * component data, channels, surveys, brands and module configurations, plus component exports as
 * streams. Each fetch comes in a pair. The FromDB variant reads the cached JSON stored under the
 * request URL and falls back to the FromServer variant when nothing is cached. The server variant
 * sends the request through APIRequest, stores the raw response under the same URL and decodes it
 * with kotlinx serializers. Every method first writes jsonRootKey, urlPath and requestMethod on
 * the shared handler instance, because getURL and APIRequest read those fields.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.handler.CommonAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.getJson
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.voc.ZCRMBrand
import com.zoho.crm.sdk.android.crud.voc.ZCRMChannel
import com.zoho.crm.sdk.android.crud.voc.ZCRMSurvey
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentDataSerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentMetaSerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCDashboardSerializer
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMForecastUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModulesFromServer
import com.zoho.crm.sdk.android.api.handler.APIHandlerCallback
import com.zoho.crm.sdk.android.setup.sdkUtil.getModule
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import java.io.InputStream
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONObject

/**
 * Callback-based request handler adapted to coroutines. Every network call is wrapped in
 * suspendCoroutine, so exactly one of resume or resumeWithException must run per request. A single
 * instance keeps request state (urlPath, requestMethod, query params, headers) in fields, so a
 * later call on the same instance overwrites what an earlier one set.
 */
class VOCAPIHandler : CommonAPIHandler() {

    init {
        // Sets the version used in the "/crm/voc/${apiVersion}/" paths. Several endpoints below
        // hard-code their own version segment instead.
        setAPIVersion("v6")
    }

    private var cacheFlavour = CommonUtil.CacheFlavour.URL_VS_RESPONSE
    /**
     * Property initializers and the init block run in source order, so this initializer runs after
     * setAPIVersion has been called.
     */
    private var baseUrl =
        ZCRMSDKClient.configs.apiBaseURL + "/crm/" + apiVersion + "/"
    /**
     * Each request method below sets this to "Analytics" before building its URL, and the same key
     * is passed to insertAnalyticsData when a response is cached.
     */
    override var jsonRootKey = "noRootKey"
    /**
     * Marks responses from this handler as cacheable. The FromDB methods rely on responses having
     * been written to the analytics cache by their server counterparts.
     */
    override var isCacheable = true

    /**
     * Asks for all VoC module configurations and returns the API name of the primary module
     * configured for vocConfigurationId, via parseIntegrationData. It throws ZCRMException
     * INVALID_DATA when no configuration has that id.
     */
    private suspend fun fetchIntegrationDataFromServer(vocConfigurationId: Long): String {
        // These fields must be set before getURL is called in the callback, because the cache key
        // is computed from them at that moment.
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/__internal/settings/extensions/voc/module_configurations"
        requestMethod = APIConstants.RequestMethod.GET

        // Suspends until the APIRequest callback fires. onSuccess resumes with the module API
        // name, and onFailure resumes with the error mapped through getException.
        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    try {
                        val apiName = parseIntegrationData(
                            vocConfigurationId,
                            response.responseJSON.toString()
                        )
                        // The response is cached only after parsing succeeded. A response that
                        // lacks the requested id, or fails to parse, is therefore not stored here,
                        // unlike the other server methods, which cache before decoding.
                        CacheDBHandler().insertAnalyticsData(
                            getURL(), jsonRootKey, response.responseJSON.toString()
                        )
                        continuation.resume(apiName)
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        // Exceptions that are not ZCRMException are wrapped in ZCRMSDKException,
                        // so callers always receive a ZCRMException.
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Cache-first variant of fetchIntegrationDataFromServer. It sets the same request fields, so
     * getURL produces the key under which the server variant stored its response.
     */
    private suspend fun fetchIntegrationDataFromDB(vocConfigurationId: Long): String {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/__internal/settings/extensions/voc/module_configurations"
        requestMethod = APIConstants.RequestMethod.GET
        // Looks up the cached body by the full URL string, including any query parameters
        // currently held in requestQueryParams.
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                return parseIntegrationData(vocConfigurationId, json)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            // Cache miss: performs the network request, which also fills the cache for the next
            // call.
            return fetchIntegrationDataFromServer(vocConfigurationId)
        }
    }

    /**
     * Finds the module_configurations entry whose numeric "id" equals vocConfigurationId and
     * follows primary_module_configuration.module.api_name. For example, entries with ids 5 and 9
     * and a request for 9 return the api_name inside entry 9. A request for 7 throws INVALID_DATA.
     */
    fun parseIntegrationData(vocConfigurationId: Long, jsonResponse: String): String {
        val jsonObject = getJson().parseToJsonElement(jsonResponse).jsonObject
        // The hard cast throws when "module_configurations" is missing or is not an array. That
        // error is caught by the callers and mapped through getException.
        val moduleConfigurationsJsonArray = jsonObject["module_configurations"] as JsonArray
        // Entries that are not JSON objects, or that have no "id", are skipped by the null-safe
        // chain. The first matching entry wins if ids repeat.
        val moduleConfiguration = moduleConfigurationsJsonArray.firstOrNull {
            (it as? JsonObject)?.get(ID)?.jsonPrimitive?.long == vocConfigurationId
        } ?: throw ZCRMException("INVALID_DATA", "The given id seems to be invalid.")
        // If any link in the chain is absent, content is null and toString() turns it into the
        // four-letter text "null" rather than throwing.
        return moduleConfiguration.jsonObject["primary_module_configuration"]?.jsonObject
            ?.get(MODULE)?.jsonObject
            ?.get(API_NAME)?.jsonPrimitive?.content.toString()
    }

    /**
     * Method to get the analytics from zoho server.
     *
     */
    internal suspend fun getVOCDashboardsFromServer(): List<ZCRMVOCDashboard> {
        // Uses the version set in init, so this path differs from the hard-coded v2.x settings
        // endpoints used elsewhere in this class.
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics"
        requestMethod = APIConstants.RequestMethod.GET

        // getBulkAPIResponse is used even though the whole body is decoded. The entire
        // responseJSON is handed to ZCRMVOCDashboardSerializer.
        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    // The raw body is cached before decoding. A body that the serializer rejects
                    // is therefore still stored, and later reads through getVOCDashboardsFromDB
                    // will fail the same way.
                    CacheDBHandler().insertAnalyticsData(
                        getURL(),
                        jsonRootKey,
                        response.responseJSON.toString()
                    )
                    try {
                        // Re-parses the org.json text into a kotlinx JsonElement so the kotlinx
                        // serializer can decode it.
                        continuation.resume(
                            getJson().decodeFromJsonElement(
                                ZCRMVOCDashboardSerializer,
                                getJson().parseToJsonElement(response.responseJSON.toString())
                            )
                        )
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Returns the dashboards list from the cache, or from the server on a miss.
     * getVOCDashboardFromServer and getVOCComponentFromServer use this to look up a dashboard by
     * id.
     */
    internal suspend fun getVOCDashboardsFromDB(): List<ZCRMVOCDashboard> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics"
        requestMethod = APIConstants.RequestMethod.GET
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                val jsonResponse = getJson().parseToJsonElement(json)
                return getJson().decodeFromJsonElement(ZCRMVOCDashboardSerializer, jsonResponse)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            // On a miss, the server call also caches the response, so the next call here is served
            // locally.
            return getVOCDashboardsFromServer()
        }
    }

    /**
     * Asks for the VoC integrations and builds one ZCRMChannel per element of the "integrations"
     * array, each with its supported module names attached.
     */
    internal suspend fun getChannelsFromServer(): List<ZCRMChannel> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/__internal/settings/extensions/voc/integrations"
        requestMethod = APIConstants.RequestMethod.GET

        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    CacheDBHandler().insertAnalyticsData(
                        getURL(),
                        jsonRootKey,
                        response.responseJSON.toString()
                    )
                    try {
                        // A missing or non-array "integrations" key yields null here, and orEmpty
                        // then turns the result into an empty list instead of an error.
                        val jsonStr = getJson().parseToJsonElement(response.responseJSON.toString())
                            .jsonObject[INTEGRATIONS] as? JsonArray
                        continuation.resume(
                            jsonStr?.map {
                                // Decodes each integration with the generated ZCRMChannel
                                // serializer. supportedModules is then filled separately from
                                // additionalDetails.supported_modules.
                                val channel = getJson().decodeFromJsonElement(ZCRMChannel.serializer(), it)
                                val supportedModulesJson = (it.jsonObject["additionalDetails"] as? JsonObject)
                                    ?.get("supported_modules") as? JsonArray
                                val supportedModules = ArrayList<String>()
                                // If additionalDetails or supported_modules is absent, the size is
                                // treated as 0 and the channel gets an empty list. Elements with
                                // no string content are skipped.
                                for (index in 0 until (supportedModulesJson?.size ?: 0)) {
                                    supportedModulesJson?.get(index)?.jsonPrimitive?.content
                                        ?.let { module -> supportedModules.add(module) }
                                }
                                channel.supportedModules = supportedModules
                                channel
                            }.orEmpty()
                        )
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Converts the callback API into a suspend call. The launch on Dispatchers.IO starts the
     * request, and CurrentUserCallback receives this continuation, which is the only way the
     * suspension ends.
     */
    suspend fun getCurrentUserFromServer(): ZCRMUser {
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                ZCRMSDKUtil.getCurrentUserFromServer(CurrentUserCallback(continuation))
            }
        }
    }

    /**
     * Cache-first counterpart of getChannelsFromServer. It builds the same URL key and applies the
     * same parsing, so both paths return identical channel lists for the same body.
     */
    internal suspend fun getChannels(): List<ZCRMChannel> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.2/__internal/settings/extensions/voc/integrations"
        requestMethod = APIConstants.RequestMethod.GET
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                val jsonStr = getJson().parseToJsonElement(json)
                    .jsonObject[INTEGRATIONS] as? JsonArray
                // Same mapping as the server path: decode the channel, then copy supported_modules
                // strings into a fresh list. A missing "integrations" array gives an empty result.
                return jsonStr?.map {
                    val channel = getJson().decodeFromJsonElement(ZCRMChannel.serializer(), it)
                    val supportedModulesJson = (it.jsonObject["additionalDetails"] as? JsonObject)
                        ?.get("supported_modules") as? JsonArray
                    val supportedModules = ArrayList<String>()
                    for (index in 0 until (supportedModulesJson?.size ?: 0)) {
                        supportedModulesJson?.get(index)?.jsonPrimitive?.content
                            ?.let { module -> supportedModules.add(module) }
                    }
                    channel.supportedModules = supportedModules
                    channel
                }.orEmpty()
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            return getChannelsFromServer()
        }
    }

    /**
     * Asks for the survey list from the v2.1 internal endpoint and decodes each element of
     * "surveys" as a ZCRMSurvey. A missing array yields an empty list.
     */
    internal suspend fun getSurveysFromServer(): List<ZCRMSurvey> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.1/__internal/voc/surveys"
        requestMethod = APIConstants.RequestMethod.GET
        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    CacheDBHandler().insertAnalyticsData(
                        getURL(),
                        jsonRootKey,
                        response.responseJSON.toString()
                    )
                    try {
                        // A "surveys" value that is not an array is treated like a missing one,
                        // because the safe cast gives null.
                        val jsonStr = getJson().parseToJsonElement(response.responseJSON.toString())
                            .jsonObject[SURVEYS] as? JsonArray
                        continuation.resume(
                            jsonStr?.map {
                                getJson().decodeFromJsonElement(ZCRMSurvey.serializer(), it)
                            }.orEmpty()
                        )
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Cache-first counterpart of getSurveysFromServer. It uses the same URL fields, so cache hits
     * come from earlier server responses.
     */
    internal suspend fun getSurveysFromDB(): List<ZCRMSurvey> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2.1/__internal/voc/surveys"
        requestMethod = APIConstants.RequestMethod.GET
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                val jsonStr = getJson().parseToJsonElement(json)
                    .jsonObject[SURVEYS] as? JsonArray
                return jsonStr?.map {
                    getJson().decodeFromJsonElement(ZCRMSurvey.serializer(), it)
                }.orEmpty()
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            return getSurveysFromServer()
        }
    }

    /**
     * Asks for social brands and decodes each element of "brands" as a ZCRMBrand. The isSetup
     * query parameter is part of both the request and the cache key.
     */
    internal suspend fun getBrandsFromServer(): List<ZCRMBrand> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2/settings/social/brands"
        requestMethod = APIConstants.RequestMethod.GET
        // Adds isSetup=true to the handler's query parameters. getURL appends it, so the brands
        // path gains "?isSetup=true" in both the request URL and the cache key.
        requestQueryParams.put("isSetup", true)
        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    CacheDBHandler().insertAnalyticsData(
                        getURL(),
                        jsonRootKey,
                        response.responseJSON.toString()
                    )
                    try {
                        val jsonStr = getJson().parseToJsonElement(response.responseJSON.toString())
                            .jsonObject[BRANDS] as? JsonArray
                        continuation.resume(
                            jsonStr?.map {
                                getJson().decodeFromJsonElement(ZCRMBrand.serializer(), it)
                            }.orEmpty()
                        )
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Cache-first counterpart of getBrandsFromServer. It must put the same isSetup parameter
     * before calling getURL, or the key would not match the one the server path stored.
     */
    internal suspend fun getBrandsFromDB(): List<ZCRMBrand> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/v2/settings/social/brands"
        requestMethod = APIConstants.RequestMethod.GET
        // Without this line the computed key would lack "?isSetup=true" and every lookup would
        // miss the cache.
        requestQueryParams.put("isSetup", true)
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                val jsonStr = getJson().parseToJsonElement(json)
                    .jsonObject[BRANDS] as? JsonArray
                return jsonStr?.map {
                    getJson().decodeFromJsonElement(ZCRMBrand.serializer(), it)
                }.orEmpty()
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            return getBrandsFromServer()
        }
    }

    /**
     * Method to get the analytics from zoho server.
     *
     */
    internal suspend fun getVOCDashboardFromServer(dashboardId: Long): List<ZCRMVOCDashboardComponent> {
        // The dashboard definition comes from the dashboards list, cache-first. An id not in that
        // list fails immediately with INVALID_DATA, before any validation or deletion.
        val dashboard = getVOCDashboardsFromDB().find { it.id == dashboardId }
            ?: throw ZCRMException("INVALID_DATA", "The given id seems to be invalid.")
        // Collects the featureCriteria ids of computations whose criteria type is FORECAST.
        // Computations without featureCriteria, or without an id, contribute nothing.
        val forecastIds = dashboard.computations.filter {
            it.featureCriteria?.let {
                it.type == FORECAST
            } ?: false
        }.mapNotNull { it.featureCriteria?.id }
        // Only errors raised inside this block trigger the cache deletion below. Forecast and
        // request failures later on do not.
        try {
            // A non-empty feature dependency name takes precedence, and the module permission
            // check is skipped in that case. The permission check runs only when there is no
            // dependency name and at least one computation.
            if (!dashboard.featureDependenciesAPIName.isNullOrEmpty()) {
                checkConfigurationError(
                    dashboard.featureDependenciesAPIName, dashboard.featureDependenciesActive
                )
            } else if (dashboard.computations.isNotEmpty()) {
                checkAssociateModulePermission(dashboard)
            }
            // An empty computations list always ends here. With a dependency name set,
            // checkConfigurationError runs first and may throw its own error instead.
            if (dashboard.computations.isEmpty()) {
                throw ZCRMException(
                    "VOC_CONFIGURE_DASHBOARD_ERROR",
                    "Kindly configure the dashboard to display the charts."
                )
            }
        } catch (e: Exception) {
            // Resets the request fields to the components URL before clearing the cache and
            // rethrowing.
            jsonRootKey = "Analytics"
            urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components"
            requestMethod = APIConstants.RequestMethod.GET
            // Deletes cached analytics for this dashboard id, so a later getVOCDashboardFromDB
            // call misses the cache and repeats this validation instead of serving stale
            // components.
            CacheDBHandler().deleteAnalyticsData(dashboardId)
            throw getException(e)
        }
        // Asks for the completion status of each forecast id. If any is not completed, the
        // dashboard is rejected. An empty list skips this step.
        if (forecastIds.isNotEmpty()) {
            val isForecastCompleted = forecastIds.map {
                ZCRMForecastUtil.isForecastStatusCompleted(it)
            }
            if (isForecastCompleted.any { !it }) {
                throw ZCRMException(
                    "FORECAST_CONFIGURATION_COMPLETED_OR_DELETED_ERROR",
                    "The forecast you're trying to view has either been deleted or completed. Please configure the available forecast's current quarter to view Voice of Customer (VoC) insights"
                )
            }
        }
        // The fields may have been overwritten by the nested calls above, such as
        // fetchIntegrationDataFromServer, so they are set again here before the components
        // request.
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components"
        requestMethod = APIConstants.RequestMethod.GET

        // Decodes each element of "components" with ZCRMVOCComponentMetaSerializer. A missing
        // array resumes with an empty list.
        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    CacheDBHandler().insertAnalyticsData(
                        getURL(), jsonRootKey, response.responseJSON.toString()
                    )
                    try {
                        val res = getJson().parseToJsonElement(response.responseJSON.toString())
                        val components = mutableListOf<ZCRMVOCDashboardComponent>()
                        (res.jsonObject[COMPONENTS] as? JsonArray)?.forEach { vocDashboardComponentJson ->
                            val component = getJson().decodeFromJsonElement(
                                    ZCRMVOCComponentMetaSerializer,
                                    vocDashboardComponentJson
                                )
                            // The component JSON does not carry the owning dashboard, so it is
                            // stamped here. getVOCComponentDataFromServer later needs this id.
                            component.dashboardId = dashboardId
                            components.add(component)
                        }
                        continuation.resume(components)
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Cache-first list of a dashboard's components. Only on a miss does it run
     * getVOCDashboardFromServer, with its dependency, permission and forecast checks. A cache hit
     * returns the components without re-validating.
     */
    internal suspend fun getVOCDashboardFromDB(
        dashboardId: Long
    ): List<ZCRMVOCDashboardComponent> {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components"
        // requestMethod() always returns GET, matching what the server path sets, so the computed
        // cache key is the same.
        requestMethod = requestMethod()
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                val jsonResponse = getJson().parseToJsonElement(json)
                val components = mutableListOf<ZCRMVOCDashboardComponent>()
                (jsonResponse.jsonObject[COMPONENTS] as? JsonArray)?.forEach { vocDashboardComponentJson ->
                    val component =
                        getJson().decodeFromJsonElement(
                            ZCRMVOCComponentMetaSerializer,
                            vocDashboardComponentJson
                        )
                    component.dashboardId = dashboardId
                    components.add(component)
                }
                return components
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            // The server path caches the components response, so the next call for this dashboard
            // is served from the cache unless validation later deletes it.
            return getVOCDashboardFromServer(dashboardId)
        }
    }

    /**
     * Always GET. It is used by the FromDB component lookups, where the method value feeds the
     * same request state as the literal GET used elsewhere.
     */
    private fun requestMethod() = APIConstants.RequestMethod.GET

    /**
     * Permission check driven by the first computation only. It resolves that computation's
     * configured module name, finds the matching module among all modules, and compares the
     * module's accessible profiles with the current user's profile.
     */
    private suspend fun checkAssociateModulePermission(dashboard: ZCRMVOCDashboard) {
        // If the first computation has no vocConfigurationId, no permission check is done at all.
        if (dashboard.computations.first().vocConfigurationId != null) {
            val orgModuleName =
                fetchIntegrationDataFromServer(dashboard.computations.first().vocConfigurationId!!)
            // Loads the full module list from the server on each check. A failure here propagates
            // as the ZCRMException passed to the callback.
            val allModules = getZCRMModules()
            val associateModule = allModules.firstOrNull { zcrmModule ->
                zcrmModule.apiName == orgModuleName
            }
            // Runs the user fetch in a new IO scope and waits for it, so the suspend call
            // completes before the profile is read.
            val user = CoroutineScope(Dispatchers.IO).async {
                getCurrentUserFromServer()
            }.await()
            val profile = user.profile
            // The check is skipped when the user has no profile or no module has the configured
            // API name. In those cases access is not denied.
            if (profile != null && associateModule != null) {
                val isModuleVisible = associateModule.isVisible
                // A null isVisible also skips the check. Only an explicit false, or a profile not
                // in accessibleProfiles, throws NO_PERMISSION_DEPENDENT_MODULE.
                if (isModuleVisible != null) {
                    val hasGrantedAccessToUser = associateModule.accessibleProfiles.firstOrNull {
                        it.id == profile.id
                    } != null
                    if (isModuleVisible == false || hasGrantedAccessToUser == false) {
                        throw ZCRMException(
                            "NO_PERMISSION_DEPENDENT_MODULE",
                            "You cannot view this dashboard since you do not have permission for the associated module(s)."
                        )
                    }
                }
            }
        }
    }

    /**
     * Resolves a module API name to its plural label through ZCRMSDKUtil.getModule. The callback's
     * ZCRMException is passed on unchanged.
     */
    private suspend fun getModuleLabel(apiName: String): String {
        return suspendCoroutine { continuation ->
            ZCRMSDKUtil.getModule(apiName, object : DataCallback<APIResponse, ZCRMModule> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMModule) {
                    continuation.resume(zcrmentity.pluralLabel)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Suspend wrapper over ZCRMSDKUtil.getModulesFromServer. It resumes with the full module list
     * or with the callback's exception.
     */
    private suspend fun getZCRMModules(): List<ZCRMModule> {
        return suspendCoroutine { continuation ->
            ZCRMSDKUtil.getModulesFromServer(object : DataCallback<BulkAPIResponse, List<ZCRMModule>> {
                override fun completed(response: BulkAPIResponse, zcrmModules: List<ZCRMModule>) {
                    continuation.resume(zcrmModules)
                }

                override fun failed(exception: ZCRMException) {
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Returns the plural label of the module configured for vocConfigurationId. fromCache chooses
     * whether the configuration list is read cache-first or always from the server. The label
     * lookup goes through getModule in both cases.
     */
    internal suspend fun getVOCDashboardAssociatedModuleName(
        vocConfigurationId: Long,
        fromCache: Boolean
    ): String {
        // With fromCache false the server response also refreshes the cached configurations, so a
        // later cache-first call sees it.
        val apiName = if (!fromCache) {
            fetchIntegrationDataFromServer(vocConfigurationId)
        } else {
            fetchIntegrationDataFromDB(vocConfigurationId)
        }
        // When parseIntegrationData produced the text "null", that text is what gets looked up
        // here.
        return getModuleLabel(apiName)
    }

    /**
     * Requests a component's data_map. If the component metadata already carries an error, no
     * request is made and that error is thrown as a ZCRMException.
     */
    internal suspend fun getVOCComponentDataFromServer(
        dashboardId: Long,
        componentMeta: ZCRMVOCDashboardComponent
    ): ZCRMVOCComponentData {
        jsonRootKey = "Analytics"
        // Set before the error check, so the handler's URL reflects this component even when the
        // method throws without sending a request.
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components/${componentMeta.id}/actions/data_map"
        requestMethod = APIConstants.RequestMethod.GET
        val error = componentMeta.error
        if (error != null) {
            val exception = ZCRMException(
                error.code,
                error.message
            )
            // Copies the component error's resource path and name into errorDetails, under the
            // keys "_unresolved_path" and NAME, so callers can see which resource failed.
            exception.errorDetails = JSONObject().apply {
                put("_unresolved_path", error.resourcePath)
                put(NAME, error.resourceName)
            }
            ZCRMLogger.logError(exception)
            throw getException(exception)
        }

        // On success the raw body is cached under the data_map URL, then decoded whole with
        // ZCRMVOCComponentDataSerializer.
        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    CacheDBHandler().insertAnalyticsData(
                        getURL(), jsonRootKey, response.responseJSON.toString()
                    )

                    try {
                        val res = getJson().parseToJsonElement(response.responseJSON.toString())
                        continuation.resume(
                            getJson().decodeFromJsonElement(
                                ZCRMVOCComponentDataSerializer,
                                res
                            )
                        )
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Throws a feature-specific ZCRMException when a dashboard's dependency is not usable. A null
     * name, or a name matching none of the constants, passes without any check.
     */
    private suspend fun checkConfigurationError(featureDependenciesAPIName: String?, featureDependenciesActive: Boolean?) {
        featureDependenciesAPIName?.let { featureDependenciesAPIname ->
            when (featureDependenciesAPIname) {
                SEGMENTATION_FEATURE_DEPENDENCY -> {
                    if(featureDependenciesActive == false){
                        throw ZCRMException("SEGMENTATION_CONFIGURATION_STATUS_ERROR", "This dashboard does not display data because Segmentation is not enabled. Kindly enable to view VoC insights.")
                    }
                }
                COMPETITORS_FEATURE_DEPENDENCY -> {
                    if(featureDependenciesActive == false){
                        throw ZCRMException("COMPETITOR_CONFIGURATION_STATUS_ERROR", "This dashboard does not display data because Competitors is not enabled. Kindly enable to view VoC insights.")
                    }
                }
                // The Forecasts dependency ignores featureDependenciesActive and instead asks
                // ZCRMForecastUtil whether forecasts exist for the current state.
                FORECASTS_FEATURE_DEPENDENCY -> {
                    if(!ZCRMForecastUtil.isForecastsStatusCompleted()){
                        throw ZCRMException("FORECAST_CONFIGURATION_STATUS_ERROR", "Cannot access this dashboard as there are no forecasts present in the current quarter")
                    }
                }
                CALL_FEATURE_DEPENDENCY -> {
                    if(featureDependenciesActive == false){
                        throw ZCRMException("CALL_CONFIGURATION_STATUS_ERROR", "This dashboard does not display data because Calls data source(s) is/are not configured. Kindly configure to view VoC insights.")
                    }
                }
                SURVEYS_FEATURE_DEPENDENCY -> {
                    if(featureDependenciesActive == false){
                        throw ZCRMException("SURVEYS_CONFIGURATION_STATUS_ERROR", "This dashboard does not display data because Zoho Survey data source(s) is/are not configured. Kindly configure to view VoC insights.")
                    }
                }
                CROSS_SELL_FEATURE_DEPENDENCY -> {
                    if(featureDependenciesActive == false){
                        throw ZCRMException("CROSS_SELL_CONFIGURATION_STATUS_ERROR", "This dashboard does not display data because Recommendation is not enabled. Kindly enable to view VoC insights.")
                    }
                }
            }
        }
    }

    /**
     * Cache-first data_map lookup. The componentMeta error is consulted only when falling back to
     * getVOCComponentDataFromServer, so a cached body is returned even if the metadata now carries
     * an error.
     */
    internal suspend fun getVOCComponentDataFromDB(
        dashboardId: Long,
        componentMeta: ZCRMVOCDashboardComponent
    ): ZCRMVOCComponentData {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components/${componentMeta.id}/actions/data_map"
        requestMethod = APIConstants.RequestMethod.GET
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()

                val jsonResponse = getJson().parseToJsonElement(json)
                return getJson().decodeFromJsonElement(
                    ZCRMVOCComponentDataSerializer,
                    jsonResponse
                )
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            // A cache miss goes to the server path, which first checks componentMeta.error and may
            // throw without a request.
            return getVOCComponentDataFromServer(dashboardId, componentMeta)
        }
    }

    /**
     * Normalizes errors so callers always catch ZCRMException: existing ZCRMExceptions pass
     * through unchanged and anything else is wrapped in ZCRMSDKException.
     */
    fun getException(exception: java.lang.Exception): ZCRMException {
        return if (exception is ZCRMException) {
            exception
        } else {
            ZCRMSDKException(exception)
        }
    }

    /**
     * Fetches one component's metadata after the forecast check, but without the dependency or
     * permission checks that getVOCDashboardFromServer performs. The failure code here is
     * FORECAST_CONFIGURATION_STATUS_ERROR.
     */
    internal suspend fun getVOCComponentFromServer(
        dashboardId: Long,
        componentId: Long
    ): ZCRMVOCDashboardComponent {
        // The dashboard must exist in the cache-first dashboards list, or INVALID_DATA is thrown
        // before any request.
        val dashboard = getVOCDashboardsFromDB().find {
            it.id == dashboardId
        } ?: throw ZCRMException("INVALID_DATA", "The given id seems to be invalid.")
        val forecastIds = dashboard.computations.filter {
            it.featureCriteria?.let {
                it.type == FORECAST
            } ?: false
        }.mapNotNull { it.featureCriteria?.id }
        // With, for example, two forecast ids where one is no longer completed, any() finds a
        // false and the component is rejected.
        if (forecastIds.isNotEmpty()) {
            val isForecastCompleted = forecastIds.map {
                ZCRMForecastUtil.isForecastStatusCompleted(it)
            }
            if (isForecastCompleted.any { !it }) {
                throw ZCRMException(
                    "FORECAST_CONFIGURATION_STATUS_ERROR",
                    "Cannot access this dashboard as there are no forecasts present in the current quarter"
                )
            }
        }
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components/$componentId"
        requestMethod = APIConstants.RequestMethod.GET

        return suspendCoroutine { continuation ->
            APIRequest(
                this,
                CommonUtil.CacheFlavour.URL_VS_RESPONSE,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    CacheDBHandler().insertAnalyticsData(
                        getURL(),
                        jsonRootKey,
                        response.responseJSON.toString()
                    )

                    try {
                        val res = getJson().parseToJsonElement(response.responseJSON.toString())
                            .jsonObject
                        // The hard cast throws when "components" is missing. That error is caught
                        // below and wrapped by getException. Only the first element is used, even
                        // if the array holds more.
                        if ((res[COMPONENTS] as JsonArray).isEmpty().not()) {
                            val component = getJson().decodeFromJsonElement(
                                    ZCRMVOCComponentMetaSerializer,
                                    (res[COMPONENTS] as JsonArray).first()
                                )
                            component.dashboardId = dashboardId
                            continuation.resume(component)
                        } else {
                            // An empty array means the server returned no such component, and this
                            // is reported as INVALID_DATA.
                            continuation.resumeWithException(
                                ZCRMException(
                                    "INVALID_DATA",
                                    "INVALID_DATA"
                                )
                            )
                        }
                    } catch (e: Exception) {
                        continuation.resumeWithException(getException(e))
                    }
                }

                override fun onFailure(exception: Exception) {
                    continuation.resumeWithException(getException(exception))
                }
            })
        }
    }

    /**
     * Cache-first lookup of one component. It decodes the first element of the cached "components"
     * array and stamps the dashboard id. A cache hit skips the forecast check done by
     * getVOCComponentFromServer.
     */
    internal suspend fun getVOCComponentFromDB(
        dashboardId: Long,
        componentId: Long
    ): ZCRMVOCDashboardComponent {
        jsonRootKey = "Analytics"
        urlPath =
            ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components/$componentId"
        requestMethod = requestMethod()
        val cachedResponse = CacheDBHandler().fetchAnalyticsData(getURL())

        if (cachedResponse != null) {
            try {
                val json = cachedResponse.toString()
                val jsonResponse = getJson().parseToJsonElement(json)
                val res = jsonResponse.jsonObject[COMPONENTS] as? JsonArray
                // An empty array throws INVALID_DATA. A missing array is not empty, so it falls
                // through to res!!, whose NullPointerException is caught and wrapped as
                // ZCRMSDKException.
                return if (res?.isEmpty() == true) {
                    throw ZCRMException(
                        "INVALID_DATA",
                        "INVALID_DATA"
                    )
                } else {
                    val component =
                        getJson().decodeFromJsonElement(
                            ZCRMVOCComponentMetaSerializer,
                            res!!.first()
                        )
                    component.dashboardId = dashboardId
                    return component
                }
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                throw getException(e)
            }
        } else {
            return getVOCComponentFromServer(dashboardId, componentId)
        }
    }

    /**
     * Requests a component export and returns the response body stream. The Accept header selects
     * PDF or image output, and the response is not written to the analytics cache.
     */
    internal suspend fun download(
        downloadType: ZCRMVOCDashboardComponent.DownloadType,
        dashboardId: Long,
        componentId: Long,
    ): InputStream {
        jsonRootKey = "Analytics"
        urlPath = ZCRMSDKClient.configs.apiBaseURL + "/crm/voc/${apiVersion}/analytics/$dashboardId/components/$componentId/actions/export"
        requestMethod = APIConstants.RequestMethod.GET

        // Only PDF and IMAGE put an Accept header. Any other type sends no explicit Accept header
        // from here. The header stays in requestHeaders for later requests made with this
        // instance.
        when (downloadType) {
            ZCRMVOCDashboardComponent.DownloadType.PDF -> {
                requestHeaders.put(ACCEPT, ZCRMVOCDashboardComponent.DownloadType.PDF.acceptType)
            }
            ZCRMVOCDashboardComponent.DownloadType.IMAGE -> {
                requestHeaders.put(
                    ACCEPT,
                    ZCRMVOCDashboardComponent.DownloadType.IMAGE.acceptType
                )
            }
            else -> {}
        }
        return suspendCoroutine { continuation ->
            APIRequest(this).downloadFile(object : APIHandlerCallback {
                override fun onSuccess(response: APIResponse) {
                    // The caller owns the returned stream and must close it. A null inputStream
                    // throws from here, inside the callback.
                    continuation.resume(response.inputStream!!)
                }

                override fun onFailure(exception: Exception) {
                    // Unlike the other methods, failures pass through without getException, so
                    // non-ZCRMException errors reach the caller unwrapped.
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Copies every entry of requestQueryParamsAsMap onto the builder. OkHttp percent-encodes each
     * name and value as it is added.
     */
    private fun getQueryParams(httpUrl: HttpUrl.Builder): HttpUrl.Builder {
        val queryParams = requestQueryParamsAsMap()
        val it = queryParams.keys.iterator()
        var key: String
        while (it.hasNext()) {
            key = it.next()
            httpUrl.addQueryParameter(key, queryParams[key])
        }
        return httpUrl
    }

    /**
     * Builds the full request URL from urlPath plus the current query parameters. The same string
     * is the request target and the analytics cache key, so any parameter change alters both.
     */
    fun getURL(): String {
        // An unparsable urlPath returns "" instead of throwing. Cache lookups and inserts then use
        // that empty key.
        val requestUrl: HttpUrl.Builder = urlPath.toHttpUrlOrNull()?.newBuilder() ?: return ""
        // The OkHttp Request wrapper only normalizes the URL. Its string form, with query
        // parameters, is what is returned.
        val url = Request.Builder().url(getQueryParams(requestUrl).build()).build()
        return url.url.toString()
    }

    /**
     * JSON keys and feature names shared by this handler and the VoC serializers. The values are
     * matched exactly, so renaming one changes which server field or dependency it refers to.
     */
    companion object {
        const val ACCEPT = "accept"
        const val ACTIONS = "actions"
        const val ACTIVE = "active"
        const val ACTUAL_COUNT = "actual_count"
        const val ADDITIONAL_CATEGORY = "additional_criteria"
        const val ADDITIONAL_INFO = "additional_info"
        const val AGGREGATES = "aggregates"
        const val AGGREGATE_EXPRESSIONS = "aggregate_expressions"
        const val AGGREGATE_FUNCTIONS = "aggregate_functions"
        const val ALLOWED_ACTIONS = "allowed_actions"
        const val ALLOWED_GROUPS = "allowed_groups"
        const val ANALYTICS = "analytics"
        const val API_NAME = "api_name"
        const val ATTRIBUTE = "attribute"
        const val BASED_ON = "based_on"
        const val BRANDS = "brands"
        const val BUCKET_VALUES = "bucket_values"
        /**
         * The *_FEATURE_DEPENDENCY values are compared in checkConfigurationError against a
         * dashboard's featureDependenciesAPIName.
         */
        const val CALL_FEATURE_DEPENDENCY = "CallTranscription"
        const val CHILD_COMPONENT_RENDER_MODE = "child_component_render_mode"
        const val COLOR_PALETTE = "color_palette"
        const val COLUMNS = "columns"
        const val COMPARISON_MODE_OPTIONS = "comparison_mode_options"
        const val COMPETITORS_FEATURE_DEPENDENCY = "Competitors_Alert_Zia"
        const val COMPONENTS = "components"
        const val COMPONENT_ATTRIBUTE = "component_attribute"
        const val COMPONENT_CHUNKS = "component_chunks"
        const val COMPUTATION = "computations"
        const val COMPUTATION_INFO = "computation_info"
        const val CREATED_BY = "created_by"
        const val CRITERIA = "criteria"
        const val CROSS_SELL_FEATURE_DEPENDENCY = "Recommendation"
        const val DATA_MAP = "data_map"
        const val DETAILS = "details"
        const val DYNAMIC_FILTERS = "dynamic_filters"
        const val DYNAMIC_FILTER_MODE = "dynamic_filter_mode"
        const val DYNAMIC_GROUP_BY = "dynamic_group_by"
        const val ERRORS = "_errors"
        const val EXPORT = "export"
        const val EXPRESSION = "expression"
        const val EXPRESSIONS = "expressions"
        const val FEATURE = "feature"
        const val FEATURE_CATEGORY = "feature_criteria"
        const val FEATURE_DEPENDENCY = "feature_dependency"
        const val FILTERS = "filters"
        /**
         * Compared with featureCriteria.type to select which computations count as forecast ids.
         */
        const val FORECAST = "Forecast"
        const val FORECASTS_FEATURE_DEPENDENCY = "Forecasts"
        const val FORMAT_OPTIONS = "format_options"
        const val FUNCTION = "function"
        const val FUNCTION_PARAMETERS = "function_parameters"
        const val GROUP = "group"
        const val GROUPINGS = "groupings"
        const val GROUPS = "groups"
        const val GROUP_BY = "group_by"
        const val GROUP_OPERATOR = "group_operator"
        const val GROUP_POSITION = "group_position"
        /**
         * ID, MODULE and API_NAME are the keys walked by parseIntegrationData.
         */
        const val ID = "id"
        const val INCLUDE_IN_CRITERIA = "include_in_criteria"
        const val INITIATED_BY = "initiated_by"
        const val INTEGRATIONS = "integrations"
        const val JOINS = "joins"
        const val KEY = "key"
        const val KEYWORD_CATEGORY = "keyword_criteria"
        const val LABEL = "label"
        const val LABELS = "labels"
        const val LEGEND = "legend"
        const val LIMIT = "limit"
        const val LIST = "list"
        const val LOCUS = "locus"
        const val MAIL_CATEGORY = "mail_criteria"
        const val MARKER = "marker"
        const val MARKER_TYPE = "marker_type"
        const val MODIFIED_BY = "modified_by"
        const val MODULE = "module"
        const val NAME = "name"
        const val OFFSET = "offset"
        const val PARENT_COMPONENT = "parent_component"
        const val PARTITIONS = "partitions"
        const val QUERY = "query"
        const val RANGE = "range"
        const val RELATION = "relation"
        const val RESOURCE = "resource"
        const val RESOURCES = "resources"
        /**
         * Must equal the dependency name sent by the server exactly for the segmentation check to
         * apply.
         */
        const val SEGMENTATION_FEATURE_DEPENDENCY = "RFM_SEGMENTATION"
        const val SEGMENT_RANGES = "segment_ranges"
        const val SELECT_FIELDS = "select_fields"
        const val SHOW_OVERALL_COUNT = "show_overall_count"
        const val SOCIAL_CRITERIA = "social_criteria"
        const val SORT_BY = "sort_by"
        const val SOURCE_CRITERIA = "source_criteria"
        const val SUB_COMPONENT = "sub_components"
        const val SUB_QUERY_COMPONENT = "subquery_components"
        const val SUB_REPORT_TYPE = "sub_report_type"
        const val SURVEYS = "surveys"
        const val SURVEYS_FEATURE_DEPENDENCY = "Zoho_Survey_Intergration"
        const val SURVEY_CATEGORY = "survey_criteria"
        const val TEXT = "text"
        const val TIME_CRITERIA = "time_criteria"
        const val TITLE = "title"
        const val TOOLTIP_COMPONENT = "tooltip_components"
        const val TOOLTIP_DATA = "tooltip_data"
        const val TOOLTIP_ELEMENTS = "tooltip_elements"
        const val TOOLTIP_GROUPINGS = "tooltip_groupings"
        const val TOOLTIP_GROUPING_KEY = "tooltip_grouping"
        const val TOOLTIP_SOURCE = "tooltip_source"
        const val TYPE = "type"
        /**
         * Ends in "paths", unlike the "_unresolved_path" key written into errorDetails in
         * getVOCComponentDataFromServer.
         */
        const val UNRESOLVED_PATH = "_unresolved_paths"
        const val VALUE = "value"
        const val VALUES = "values"
        const val VIEW_CATEGORY = "view_category"
        const val VISUALIZATION_PROPS = "visualization_props"
        const val VISUALIZATION_TYPE = "visualization_type"
        const val VOC_CONFIGURATION = "voc_configuration"
        const val WINDOW_FUNCTIONS = "window_functions"
        const val WINDOW_QUERY = "window_query"
    }
}
