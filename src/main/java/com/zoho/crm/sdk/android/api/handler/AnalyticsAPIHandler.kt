/*
 * Fetches dashboards, dashboard components, drill-down data and color themes from the analytics
 * endpoints, turns the JSON replies into SDK objects, and passes them to caller callbacks. A
 * request is described by writing jsonRootKey, urlPath, requestMethod and query parameters onto
 * the handler. It is then sent by passing the handler itself to APIRequest. Cache-first methods
 * first look up a stored reply keyed by the URL getter, and fall back to a matching FromServer
 * method when that lookup fails. Most GET replies are parsed, delivered and then stored under that
 * same URL. Because all of this state lives on the instance, calls running at the same time on one
 * handler would overwrite each other's path and parameters.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.DateTimeUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsColorThemes
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponentDelegate
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponentMeta
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlinx.serialization.json.buildJsonArray
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import java.io.InputStream
import java.util.Locale

/**
 * Inherits urlPath, requestMethod, requestQueryParams, requestBody, apiVersion and setAPIVersion
 * from CommonAPIHandler. Each APIRequest here receives the handler itself, so the values assigned
 * just before an APIRequest(this) call describe the request that is sent.
 */
class AnalyticsAPIHandler : CommonAPIHandler {
    /**
     * Passed to CommonUtil.useCache to choose between a cache-first load and a direct server load.
     * It is also given to the APIRequest calls that take a flavour. Image downloads, refresh POSTs
     * and applyFilter build APIRequest(this) without it, and the drill query passes NO_CACHE
     * instead.
     */
    private var cacheFlavour: CommonUtil.CacheFlavour
    /**
     * Fixed once in the constructor from the configured API base URL and the version in force
     * then. The URL getter puts it in front of every urlPath, so a later setAPIVersion call on
     * this handler does not change cache keys.
     */
    private var baseUrl: String
    /**
     * Reassigned by each request method before it builds the request. The two-argument
     * getZCRMDashboard reads the dashboard array stored under it. getResponseFromDB hands it back
     * as the root key, and getDashboard and getDashboardFromServer read index 0 of the array under
     * it.
     */
    override var jsonRootKey: String
    /**
     * Combined with configs.isCachingEnabled to decide every cache write in this class. Search
     * requests set it to false, and no method here sets it back to true. After a search, later
     * server replies on the same handler instance are therefore not stored either.
     */
    override var isCacheable: Boolean

    /**
     * Sets the version to v2 before baseUrl is computed, so baseUrl becomes the configured base
     * followed by /crm/v2/. Caching is keyed by URL (URL_VS_RESPONSE), and "noRootKey" is the root
     * key until a request method sets its own.
     */
    constructor() : super() {
        setAPIVersion("v2")
        cacheFlavour = CommonUtil.CacheFlavour.URL_VS_RESPONSE
        baseUrl = ZCRMSDKClient.configs.apiBaseURL + "/crm/" + apiVersion + "/"
        jsonRootKey = "noRootKey"
        isCacheable = true
    }

    /**
     * Runs the default constructor first, so version, baseUrl, root key and isCacheable are
     * already set; only the cache flavour is replaced afterwards.
     */
    constructor(cacheFlavour: CommonUtil.CacheFlavour) : this() {
        this.cacheFlavour = cacheFlavour
    }

    /**
     * Parses a dashboard list reply into a fresh list; the two-argument overload explains how
     * jsonRootKey selects the array.
     */
    private fun getZCRMDashboard(dashboardJSONObject: NullableJSONObject): ArrayList<ZCRMDashboard> {
        return getZCRMDashboard(ArrayList(), dashboardJSONObject)
    }

    /**
     * Downloads one component's image into filePath/fileName through APIRequest.downloadFile.
     * Completion and progress updates are forwarded unchanged, and failures are logged and then
     * forwarded. The optional period is sent as its constant's toString lowercased in the English
     * locale, so the query value does not change with the device's default locale.
     */
    @Throws(JSONException::class)
    fun downloadComponentImage(
        filePath: String,
        fileName: String,
        dashboardId: Long,
        componentId: Long,
        period: CommonUtil.Period?,
        fileDataTransferTask: FileWithDataTransferTask<FileAPIResponse, String>
    ) {
        // urlPath is built from jsonRootKey, so the root key must be assigned first; here
        // "Analytics" doubles as the first path segment.
        jsonRootKey = "Analytics"
        urlPath = "$jsonRootKey/$dashboardId/components/$componentId/image"
        requestMethod = APIConstants.RequestMethod.GET
        if (period != null) {
            requestQueryParams.put("period", period.toString().lowercase(Locale.ENGLISH))
        }
        APIRequest(this).downloadFile(
            filePath,
            fileName,
            object : FileWithDataTransferTask<FileAPIResponse, String> {
                override fun onCompletion(response: FileAPIResponse, zcrmentity: String) {
                    fileDataTransferTask.onCompletion(response, zcrmentity)
                }

                override fun onFailure(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    fileDataTransferTask.onFailure(exception)
                }

                override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
                    fileDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
                }
            })
    }

    /**
     * Loads one component with GET Analytics/{dashboardId}/components/{componentId}, optionally
     * scoped by period, and converts it with getZCRMDashboardComponent. Both getComponent, on a
     * cache miss, and refresh for a component route here. Its failure branch writes the
     * empty-object marker that getComponent later turns into a trends placeholder.
     */
    fun getComponentFromServer(
        dashboardId: Long,
        componentId: Long,
        componentName: String,
        category: ZCRMDashboardComponent.Category?,
        period: CommonUtil.Period?,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        jsonRootKey = "noRootKey"
        urlPath = "Analytics/$dashboardId/components/$componentId"
        requestMethod = APIConstants.RequestMethod.GET

        if (period != null) {
            requestQueryParams.put("period", period.toString().lowercase(Locale.ENGLISH))
        }

        val apiResponseCallBack = object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                // A reply containing refresh_status means the component is not ready. This
                // exception is thrown before the try block, so it leaves completed directly
                // instead of reaching dataCallback.failed through the catch clauses below.
                if (response.responseJSON.has("refresh_status")) {
                    throw ZCRMException(
                        "COMPONENT_DATA_CRUNCHING",
                        "Unable to fetch the given component."
                    )
                }
                try {
                    val component = getZCRMDashboardComponent(
                        dashboardId,
                        componentId,
                        response.responseJSON
                    )
                    // The parsed component is attached to the response before delivery, so the
                    // caller can read it from either callback argument.
                    response.data = component
                    dataCallback.completed(response, component)
                    // URL is read here, after dataCallback.completed has returned. It therefore
                    // reflects whatever urlPath and query parameters the handler holds at that
                    // moment, which are still this request's unless the callback reused the
                    // handler.
                    if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                        CacheDBHandler()
                            .insertAnalyticsData(
                                URL,
                                response.responseJSON,
                                ZCRMSDKClient.configs.cacheValidityTimeInHours
                            )
                    }
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(exception)
                } catch (exception: Exception) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(ZCRMSDKException(exception))
                }
            }

            override fun failed(exc: ZCRMException) {
                // For a TRENDS component, the server error INVALID_DATA is treated as "no data".
                // An empty JSONObject is cached under this URL, and a placeholder is returned as a
                // success. Any other error code, any other category, or a null category is logged
                // and forwarded as a failure.
                if (category != null && exc.code == "INVALID_DATA" && category == ZCRMDashboardComponent.Category.TRENDS) {
                    if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                        CacheDBHandler()
                            .insertAnalyticsData(
                                URL,
                                JSONObject(),
                                ZCRMSDKClient.configs.cacheValidityTimeInHours
                            )
                    }
                    // The placeholder carries the caller's id, name, dashboard, period and
                    // category with type SPLINE. This matches the object getComponent builds when
                    // it finds the empty cached entry, so both paths return the same shape.
                    val data = ZCRMDashboardComponent(componentId, componentName, dashboardId)
                    data.period = period
                    data.category = category
                    data.type = ZCRMDashboardComponent.Type.SPLINE
                    dataCallback.completed(APIResponse(JSONObject(), "data"), data)
                } else {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            }
        }
        APIRequest(
            this,
            cacheFlavour,
            ZCRMSDKClient.configs.cacheValidityTimeInHours
        )
            .getAPIResponse(apiResponseCallBack)
    }

    /**
     * Forwards to the private cache-first loader with the component's dashboard id, id and report
     * id. It passes no sub-component, so no subComponentId parameter is sent.
     */
    @Throws(JSONException::class)
    fun getDashboardData(
        component: ZCRMDashboardComponent,
        params: ZCRMQuery.Companion.GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        getDashboardData(
            component.dashboardId,
            component.id,
            component.reportId,
            null,
            params,
            dataCallback
        )
    }

    /**
     * Same target as the overload above but always asks the server. It skips the cache read, yet
     * the reply is still stored when caching is on.
     */
    fun getDashboardDataFromServer(
        component: ZCRMDashboardComponent,
        params: ZCRMQuery.Companion.GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        getDashboardDataFromServer(
            component.dashboardId,
            component.id,
            component.reportId,
            null, params,
            dataCallback
        )
    }

    /**
     * Convenience listing with a freshly constructed GetParams, the EVERYTHING filter and no
     * search word. Only the feature type is chosen by the caller.
     */
    fun getDashboards(
        featureType: CommonUtil.DashboardFeatureType,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>
    ) {
        getDashboards(
            ZCRMQuery.Companion.GetParams(),
            CommonUtil.DashboardFilter.EVERYTHING,
            null,
            featureType,
            dataCallback
        )
    }

    /**
     * Asks the server to recompute a dashboard with POST Analytics/{id}/refresh. Once that
     * succeeds, it loads the dashboard again through getDashboardFromServer, which skips the cache
     * read, so the caller receives the recomputed data. The favourite-components id is refreshed
     * through refreshFavouriteComponentsDashboard instead.
     */
    fun refresh(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) {
        // -111 is the id of the favourite components dashboard
        if (id == APIConstants.FAVORITE_COMPONENTS_ID) {
            refreshFavouriteComponentsDashboard(dataCallback)
            return
        }
        jsonRootKey = "data"
        urlPath = "Analytics/$id/refresh"
        requestMethod = APIConstants.RequestMethod.POST

        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    // getDashboardFromServer overwrites jsonRootKey, urlPath and requestMethod on
                    // this same handler. It is only called once the POST reply has arrived, so the
                    // refresh request has already been sent with its own values.
                    getDashboardFromServer(id, object : DataCallback<APIResponse, ZCRMDashboard> {
                        override fun completed(response: APIResponse, zcrmentity: ZCRMDashboard) {
                            dataCallback.completed(response, zcrmentity)
                        }

                        override fun failed(exception: ZCRMException) {
                            dataCallback.failed(exception)
                        }
                    })
                }

                override fun failed(exc: ZCRMException) {
                    // A failure whose code appears in clientSideErrorCode leaves the cached data
                    // for this dashboard in place. Any other failure deletes that cached data
                    // before the error is logged and forwarded.
                    if (!APIConstants.clientSideErrorCode.contains(exc.code)) {
                        CacheDBHandler().deleteAnalyticsData(id)
                    }
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            // Handles a ZCRMException raised by the getAPIResponse call itself, as opposed to one
            // delivered to the callback's failed method.
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Appends one ZCRMDashboard for each object in the array stored under the current jsonRootKey
     * and returns the same list it was given. An entry that fails getZCRMDashboard's checks
     * throws, and the whole list is abandoned.
     */
    private fun getZCRMDashboard(
        dashboards: ArrayList<ZCRMDashboard>,
        dashboardJSONObject: NullableJSONObject
    ): ArrayList<ZCRMDashboard> {
        // optJSONArray with an empty default means a reply without the root key yields no
        // dashboards rather than an error.
        val dashboardsJSON = dashboardJSONObject.optJSONArray(jsonRootKey, JSONArray())
        for (i in 0 until dashboardsJSON.length()) {
            dashboards.add(getZCRMDashboard(dashboardsJSON.getJSONObject(i)))
        }
        return dashboards
    }

    /**
     * Delegate-based variant of the cache-first data load that also sends the given subComponentId
     * as a query parameter.
     */
    @Throws(JSONException::class)
    fun getDashboardData(
        component: ZCRMDashboardComponentDelegate,
        subComponentId: Long,
        params: ZCRMQuery.Companion.GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        getDashboardData(
            component.dashboardId,
            component.id,
            component.reportId,
            subComponentId,
            params,
            dataCallback
        )
    }

    /**
     * Delegate-based variant that always asks the server for the sub-component's data and still
     * caches the reply when allowed.
     */
    fun getDashboardDataFromServer(
        component: ZCRMDashboardComponentDelegate,
        subComponentId: Long,
        params: ZCRMQuery.Companion.GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        getDashboardDataFromServer(
            component.dashboardId,
            component.id,
            component.reportId,
            subComponentId, params,
            dataCallback
        )
    }

    /**
     * Lists dashboards for a filter, search word, feature type and page. The FAVOURITES filter
     * goes to getFavouriteDashboards, which uses only the search word and ignores params and
     * featureType. Otherwise, when the flavour allows the cache, the query is prepared exactly as
     * getDashboardsFromServer prepares it, so URL matches the key that method stores under; the
     * stored page is tried first.
     */
    fun getDashboards(
        params: ZCRMQuery.Companion.GetParams,
        dashboardFilter: CommonUtil.DashboardFilter,
        searchWord: String?,
        featureType: CommonUtil.DashboardFeatureType?,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>
    ) {
        if (dashboardFilter == CommonUtil.DashboardFilter.FAVOURITES) {
            getFavouriteDashboards(searchWord, dataCallback)
        } else if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "Analytics"
            urlPath = jsonRootKey
            requestMethod = APIConstants.RequestMethod.GET

            // query_scope carries the filter's own value. Together with searchword, feature_type,
            // page and per_page it becomes part of URL, so each combination is cached under its
            // own key.
            requestQueryParams.put("query_scope", dashboardFilter.dashboardsFilter)
            if (searchWord != null) {
                requestQueryParams.put("searchword", searchWord)
                // Search results are not written to the cache. The lookup below still runs, and it
                // can only find an entry if one was stored under exactly this URL.
                isCacheable = false
            }
            if (featureType != null) {
                requestQueryParams.put("feature_type", featureType.queryValue)
            }

            val page = params.page
            if (page != null) {
                // page and perPage are narrowed with toInt and sent as strings, so a page value of
                // 2 is sent as "2"; a missing value sends no parameter.
                requestQueryParams.put("page", page.toInt().toString())
            }
            val perPage = params.perPage
            if (perPage != null) {
                requestQueryParams.put("per_page", perPage.toInt().toString())
            }

            // A cached reply is parsed exactly like a server reply and wrapped in a
            // BulkAPIResponse that uses the root key returned by getResponseFromDB.
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        val json = NullableJSONObject(responseJSON)
                        val dashboards = getZCRMDashboard(json)
                        val apiResponse = BulkAPIResponse(responseJSON, rootKey)
                        apiResponse.data = dashboards
                        dataCallback.completed(apiResponse, dashboards)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                // Any cache failure, including a plain miss, is logged at info level and the
                // request goes to the server. getDashboardsFromServer writes the same path and
                // parameters again before sending.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getDashboardsFromServer(
                        params,
                        dashboardFilter,
                        searchWord,
                        featureType,
                        dataCallback
                    )
                }
            })
        } else {
            getDashboardsFromServer(params, dashboardFilter, searchWord, featureType, dataCallback)
        }
    }

    /**
     * Cache-first loader for component or sub-component data. It prepares the same path and
     * parameters as getDashboardDataFromServer, so URL, the cache key, is identical in both, and
     * it delegates to that method on a miss. This branch uses root key "noRootKey" while the
     * server method uses "drillDown"; the root key only reaches the APIResponse built from the
     * cached reply.
     */
    @Throws(JSONException::class)
    private fun getDashboardData(
        dashboardId: Long, componentId: Long, reportId: Long?,
        subComponentId: Long?, params: ZCRMQuery.Companion.GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "noRootKey"
            urlPath = "Analytics/$dashboardId/components/$componentId/data"
            requestMethod = APIConstants.RequestMethod.GET
            // Only sub-component requests send subComponentId; the component-based public
            // overloads pass null.
            if (subComponentId != null) {
                requestQueryParams.put("subComponentId", subComponentId)
            }
            // setParams has to run before getResponseFromDB, because URL reads the query
            // parameters to form the key being looked up.
            setParams(reportId, params)
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        // A new ZCRMAnalyticsData seeded with the dashboard and component ids is
                        // filled in from the cached reply by getZCRMAnalyticsData.
                        val data = getZCRMAnalyticsData(
                            ZCRMAnalyticsData().apply { this.dashboardId = dashboardId; this.componentId = componentId },
                            NullableJSONObject(responseJSON)
                        )
                        val apiResponse = APIResponse(responseJSON, rootKey)
                        apiResponse.data = data
                        dataCallback.completed(apiResponse, data)
                    } catch (exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(exception)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getDashboardDataFromServer(
                        dashboardId, componentId,
                        reportId, subComponentId, params, dataCallback
                    )
                }
            })
        } else {
            getDashboardDataFromServer(
                dashboardId, componentId,
                reportId, subComponentId, params, dataCallback
            )
        }
    }

    /**
     * Server load of component data with GET Analytics/{dashboardId}/components/{componentId}/data
     * and the drill-down parameters from setParams. It is reached on a cache miss, from the public
     * FromServer overloads, and directly by other code in the module. Parse failures go to
     * dataCallback.failed: a ZCRMException as it is, anything else wrapped in ZCRMSDKException.
     */
    internal fun getDashboardDataFromServer(
        dashboardId: Long, componentId: Long, reportId: Long?, subComponentId: Long?,
        params: ZCRMQuery.Companion.GetDrilldownDataParams,
        dataCallback: DataCallback<APIResponse, ZCRMAnalyticsData>
    ) {
        jsonRootKey = "drillDown"
        urlPath = "Analytics/$dashboardId/components/$componentId/data"
        requestMethod = APIConstants.RequestMethod.GET

        if (subComponentId != null) {
            requestQueryParams.put("subComponentId", subComponentId)
        }

        setParams(reportId, params)
        val apiResponseCallBack = object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val data = getZCRMAnalyticsData(
                        ZCRMAnalyticsData().apply { this.dashboardId = dashboardId; this.componentId = componentId },
                        NullableJSONObject(response.responseJSON)
                    )
                    response.data = data
                    dataCallback.completed(response, data)
                    // The raw reply is stored under URL with the configured validity, after the
                    // caller has received the parsed data.
                    if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                        CacheDBHandler()
                            .insertAnalyticsData(
                                URL,
                                response.responseJSON,
                                ZCRMSDKClient.configs.cacheValidityTimeInHours
                            )
                    }
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(exception)
                } catch (exception: Exception) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(ZCRMSDKException(exception))
                }
            }

            override fun failed(exc: ZCRMException) {
                ZCRMLogger.logError(exc)
                dataCallback.failed(exc)
            }
        }
        APIRequest(
            this,
            cacheFlavour,
            ZCRMSDKClient.configs.cacheValidityTimeInHours
        )
            .getAPIResponse(apiResponseCallBack)
    }

    /**
     * Builds one dashboard from its JSON object. id, name, trends and favorited must be present
     * and non-null, or ZCRMSDKException is thrown. system_generated is read with optBoolean
     * instead of being checked, and access_type is copied as it is.
     */
    @Throws(ZCRMSDKException::class, JSONException::class)
    private fun getZCRMDashboard(dashboardJSON: JSONObject): ZCRMDashboard {
        val dashboardObj = NullableJSONObject(dashboardJSON)
        if (dashboardObj.isNull("id")) {
            throw ZCRMSDKException("Dashboard id is null")
        }
        if (dashboardObj.isNull("name")) {
            throw ZCRMSDKException("Dashboard name is null")
        }
        if (dashboardObj.isNull("trends")) {
            throw ZCRMSDKException("Is dashboard in trends is null")
        }
        if (dashboardObj.isNull("favorited")) {
            throw ZCRMSDKException("Is favorite dashboard is null")
        }
        // The id is read as a string and converted with toLong, so "123" parses while a
        // non-numeric id throws NumberFormatException.
        val dashboard = ZCRMDashboard(
            dashboardObj.getString("id")!!.toLong(),
            dashboardObj.getString("name")!!
        )
        dashboard.isTrends = dashboardObj.getBoolean("trends")
        dashboard.isFavorite = dashboardObj.getBoolean("favorited")
        dashboard.isSystemGenerated = dashboardObj.optBoolean("system_generated")
        dashboard.accessType = dashboardObj.getString("access_type")
        // components is optional. When present, every entry becomes a ZCRMDashboardComponentMeta
        // tagged with this dashboard's id; when absent, componentMeta keeps whatever the
        // constructor set.
        if (!dashboardObj.isNull("components")) {
            val componentsJSON = dashboardObj.getJSONArray("components")
            val componentsMeta = ArrayList<ZCRMDashboardComponentMeta>()
            if (componentsJSON != null) {
                for (i in 0 until componentsJSON.length()) {
                    componentsMeta.add(
                        getZCRMDashboardComponentMeta(dashboard.id, componentsJSON.getJSONObject(i))
                    )
                }
            }
            dashboard.componentMeta = componentsMeta
        }
        return dashboard
    }

    /**
     * Stream variant of the image download: the caller receives the response's InputStream instead
     * of a written file. Path and period are handled as in the file variant, and this request also
     * gets no cache flavour.
     */
    @Throws(JSONException::class)
    fun downloadComponentImage(
        dashboardId: Long,
        componentId: Long,
        period: CommonUtil.Period?,
        dataCallback: DataCallback<FileAPIResponse, InputStream>
    ) {
        jsonRootKey = "Analytics"
        urlPath = "$jsonRootKey/$dashboardId/components/$componentId/image"
        requestMethod = APIConstants.RequestMethod.GET
        if (period != null) {
            requestQueryParams.put("period", period.toString().lowercase(Locale.ENGLISH))
        }
        APIRequest(this).downloadFile(object : DataCallback<FileAPIResponse, InputStream> {
            override fun completed(response: FileAPIResponse, zcrmentity: InputStream) {
                dataCallback.completed(response, zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        })
    }

    /**
     * Re-queries a component for a drill level and criteria by POSTing
     * {"drill_down":{"drill_by":…,"criteria":…}} to …/query. It always uses NO_CACHE and never
     * stores the reply, since URL, the cache key, does not include the request body.
     */
    @Throws(JSONException::class)
    fun getComponentFromServer(
        dashboardId: Long,
        componentId: Long,
        drillBy: CommonUtil.DrillBy,
        criteria: ZCRMQuery.Companion.ZCRMCriteria,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        jsonRootKey = "noRootKey"
        urlPath = "Analytics/$dashboardId/components/$componentId/query"
        requestMethod = APIConstants.RequestMethod.POST
        val requestJSON = JSONObject()
        val drillDownJSON = JSONObject()
        // drill_by is the enum's toString lowercased in the English locale, and criteria is sent
        // as the criteria object's toString.
        drillDownJSON.put("drill_by", drillBy.toString().lowercase(Locale.ENGLISH))
        drillDownJSON.put("criteria", criteria.toString())
        requestJSON.put("drill_down", drillDownJSON)
        requestBody = requestJSON
        APIRequest(
            this,
            CommonUtil.CacheFlavour.NO_CACHE,
            ZCRMSDKClient.configs.cacheValidityTimeInHours
        ).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val component = getZCRMDashboardComponent(
                        dashboardId,
                        componentId,
                        response.responseJSON
                    )
                    response.data = component
                    dataCallback.completed(response, component)
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(exception)
                } catch (exception: Exception) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(ZCRMSDKException(exception))
                }
            }

            override fun failed(exc: ZCRMException) {
                ZCRMLogger.logError(exc)
                dataCallback.failed(exc)
            }
        })
    }

    /**
     * Asks the server to recompute one component, then reloads it through getComponentFromServer
     * with the caller's name, category and period. A TRENDS component answered with INVALID_DATA
     * therefore still comes back as the placeholder. A refresh failure whose code is not
     * client-side deletes the component's cached data before the error is forwarded.
     */
    fun refresh(
        period: CommonUtil.Period?,
        dashboardId: Long,
        componentId: Long,
        componentName: String,
        category: ZCRMDashboardComponent.Category,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        jsonRootKey = "data"
        urlPath = "Analytics/$dashboardId/components/$componentId/refresh"
        requestMethod = APIConstants.RequestMethod.POST

        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    getComponentFromServer(
                        dashboardId,
                        componentId,
                        componentName,
                        category,
                        period,
                        object : DataCallback<APIResponse, ZCRMDashboardComponent> {
                            override fun completed(response: APIResponse, zcrmentity: ZCRMDashboardComponent) {
                                dataCallback.completed(response, zcrmentity)
                            }

                            override fun failed(exception: ZCRMException) {
                                dataCallback.failed(exception)
                            }
                        })
                }

                override fun failed(exc: ZCRMException) {
                    if (!APIConstants.clientSideErrorCode.contains(exc.code)) {
                        CacheDBHandler().deleteComponentData(componentId)
                    }
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * True when the favourite-components label contains the search word, ignoring case; for
     * example, any single letter occurring in that label matches. A null word never matches.
     */
    private fun doesSearchWordMatchFavouriteComponents(searchWord: String?): Boolean {
        return if (searchWord != null) APIConstants.analyticsCustomString.favoriteComponent
            .contains(searchWord, true) else false
    }

    /**
     * Reads the color_themes array into one ZCRMAnalyticsColorThemes. A missing array returns the
     * object with no name set and no palettes filled in.
     */
    @Throws(JSONException::class)
    private fun getColorTheme(colorThemesObj: JSONObject): ZCRMAnalyticsColorThemes {
        val themes = ZCRMAnalyticsColorThemes()
        val colorThemesJSON = NullableJSONObject(colorThemesObj).getJSONArray("color_themes")
        if (colorThemesJSON != null) {
            for (i in 0 until colorThemesJSON.length()) {
                val themeJSON = NullableJSONObject(colorThemesJSON.getJSONObject(i))
                // The name and every palette are overwritten for each theme in turn, so with two
                // themes the result holds the second theme's name and palettes.
                themes.name = themeJSON.getString("name")
                val palettesJSON = NullableJSONObject(themeJSON.getJSONObject("color_palettes"))
                for (type in CommonUtil.ColorPaletteType.values()) {
                    val paletteJSON = palettesJSON.getJSONArray(type.colorPaletteType)
                    val colors = ArrayList<String>()
                    if (paletteJSON != null) {
                        for (j in 0 until paletteJSON.length()) {
                            colors.add(paletteJSON.getString(j))
                        }
                    }
                    themes.colorPalette[type] = colors
                }
            }
        }
        return themes
    }

    /**
     * Server load of GET Analytics/color_themes. The reply is parsed, delivered and then stored
     * under URL when caching is on; getColorThemes calls it on a miss or when the flavour skips
     * the cache.
     */
    private fun getColorThemesFromServer(dataCallback: DataCallback<APIResponse, ZCRMAnalyticsColorThemes>) {
        this.jsonRootKey = "color_themes"
        this.urlPath = "Analytics/${jsonRootKey}"
        this.requestMethod = APIConstants.RequestMethod.GET

        try {
            val apiResponseCallBack = object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    try {
                        val data = getColorTheme(response.responseJSON)
                        response.data = data
                        dataCallback.completed(response, data)
                        if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                            CacheDBHandler()
                                .insertAnalyticsData(
                                    URL,
                                    response.responseJSON,
                                    ZCRMSDKClient.configs.cacheValidityTimeInHours
                                )
                        }
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            }
            APIRequest(
                this,
                cacheFlavour,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            )
                .getAPIResponse(apiResponseCallBack)
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Loads one dashboard from the server. The reply holds an array under "Analytics", and only
     * its first element is parsed. The favourite-components id is redirected to
     * getFavouriteComponentsDashboard, which may still answer from the cache.
     */
    private fun getDashboardFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) {
        if (id == APIConstants.FAVORITE_COMPONENTS_ID) {
            getFavouriteComponentsDashboard(dataCallback)
            return
        }
        jsonRootKey = "Analytics"
        urlPath = "$jsonRootKey/$id"
        requestMethod = APIConstants.RequestMethod.GET
        try {
            val apiResponseCallBack = object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    try {
                        // An empty or missing array makes these org.json getters throw
                        // JSONException. That exception is reported to the caller as a
                        // ZCRMSDKException.
                        val dashboardDetails: JSONObject =
                            response.responseJSON.getJSONArray(jsonRootKey).getJSONObject(0)
                        val dashboard = getZCRMDashboard(dashboardDetails)
                        response.data = dashboard
                        dataCallback.completed(response, dashboard)
                        if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                            CacheDBHandler()
                                .insertAnalyticsData(
                                    URL,
                                    response.responseJSON,
                                    ZCRMSDKClient.configs.cacheValidityTimeInHours
                                )
                        }
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            }
            APIRequest(
                this,
                cacheFlavour,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            )
                .getAPIResponse(apiResponseCallBack)
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Server half of getDashboards. It sends the same query as the cache-first branch, parses the
     * array under "Analytics" and delivers it. When allowed, it then stores the page so that later
     * getDashboards and searchDashboards calls can read it.
     */
    private fun getDashboardsFromServer(
        params: ZCRMQuery.Companion.GetParams,
        dashboardFilter: CommonUtil.DashboardFilter,
        searchWord: String?,
        featureType: CommonUtil.DashboardFeatureType?,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>
    ) {
        jsonRootKey = "Analytics"
        urlPath = jsonRootKey
        requestMethod = APIConstants.RequestMethod.GET
        // These parameters define URL, so their values here must stay identical to the ones
        // getDashboards writes before its cache lookup.
        requestQueryParams.put("query_scope", dashboardFilter.dashboardsFilter)

        if (searchWord != null) {
            requestQueryParams.put("searchword", searchWord)
            isCacheable = false
        }

        if (featureType != null) {
            requestQueryParams.put("feature_type", featureType.queryValue)
        }

        val page = params.page
        if (page != null) {
            requestQueryParams.put("page", page.toInt().toString())
        }
        val perPage = params.perPage
        if (perPage != null) {
            requestQueryParams.put("per_page", perPage.toInt().toString())
        }

        try {
            val apiResponseCallBack = object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    try {
                        val json = NullableJSONObject(response.responseJSON)
                        val dashboardList = getZCRMDashboard(json)
                        response.data = dashboardList
                        dataCallback.completed(response, dashboardList)
                        if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                            // On the first page, meaning page absent or at most 1, every cached
                            // list for this filter is cleared before the new page is stored. Pages
                            // from an earlier listing then do not mix with the new one when
                            // searchDashboards reads all cached pages for the filter.
                            if (isPageOne(params)) {
                                CacheDBHandler().deleteAllAnalyticsData(dashboardFilter)
                            }
                            // Dashboard lists are stored with
                            // FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS, whereas single dashboards and
                            // components use the configured validity.
                            CacheDBHandler()
                                .insertAnalyticsData(
                                    URL,
                                    response.responseJSON,
                                    APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS
                                )
                        }
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            }
            APIRequest(
                this,
                cacheFlavour,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            )
                .getBulkAPIResponse(apiResponseCallBack)
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Builds {"drill_by": lowercased drill level, "hierarchy_filter_id":
     * params.hierarchyFilterID}. setParams calls it only when drillBy is set.
     */
    @Throws(JSONException::class)
    private fun getDrillByObject(params: ZCRMQuery.Companion.GetDrilldownDataParams): JSONObject {
        val drillByJSON = JSONObject()
        drillByJSON.put("drill_by", params.drillBy.toString().lowercase(Locale.ENGLISH))
        drillByJSON.put("hierarchy_filter_id", params.hierarchyFilterID)
        return drillByJSON
    }

    /**
     * Builds the pseudo dashboard that groups favourite components. It reads from the cache when
     * the flavour allows, and otherwise from GET Analytics/components/favourites. The dashboard
     * itself is made locally with FAVORITE_COMPONENTS_ID and the favourite-component label; only
     * its componentMeta comes from the reply.
     */
    private fun getFavouriteComponentsDashboard(dataCallback: DataCallback<APIResponse, ZCRMDashboard>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "Analytics"
            urlPath = "$jsonRootKey/components/favourites"
            requestMethod = APIConstants.RequestMethod.GET
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        // A reply without "components" yields an empty meta list, not an error.
                        val fetchedComponentsMeta =
                            if (NullableJSONObject(responseJSON).has("components")) getZCRMDashboardComponentsMeta(
                                NullableJSONObject(responseJSON).optJSONArray("components")
                            ) else ArrayList<ZCRMDashboardComponentMeta>()
                        val data = ZCRMDashboard(
                            APIConstants.FAVORITE_COMPONENTS_ID,
                            APIConstants.analyticsCustomString.favoriteComponent
                        )
                        data.componentMeta = fetchedComponentsMeta
                        val apiResponse = APIResponse(responseJSON, rootKey)
                        apiResponse.data = data
                        dataCallback.completed(apiResponse, data)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getFavouriteComponentsDashboardFromServer(object : DataCallback<APIResponse, ZCRMDashboard> {
                        override fun completed(response: APIResponse, zcrmentity: ZCRMDashboard) {
                            dataCallback.completed(response, zcrmentity)
                        }

                        override fun failed(exception: ZCRMException) {
                            dataCallback.failed(exception)
                        }
                    })
                }
            })
        } else {
            getFavouriteComponentsDashboardFromServer(dataCallback)
        }
    }

    /**
     * Server load of the favourite components. The endpoint is read as a bulk response, but the
     * caller receives a single APIResponse rebuilt from the same JSON with root key "Analytics".
     * The reply is stored under URL with the forced validity when caching is on.
     */
    private fun getFavouriteComponentsDashboardFromServer(
        dataCallback: DataCallback<APIResponse, ZCRMDashboard>
    ) {
        jsonRootKey = "Analytics"
        urlPath = "$jsonRootKey/components/favourites"
        requestMethod = APIConstants.RequestMethod.GET

        try {
            val apiResponseCallBack = object : ResponseCallback<BulkAPIResponse> {
                override fun completed(bulkAPIResponse: BulkAPIResponse) {
                    try {
                        val json = NullableJSONObject(bulkAPIResponse.responseJSON)
                        lateinit var fetchedComponentsMeta: ArrayList<ZCRMDashboardComponentMeta>
                        if (json.has("components")) {
                            val componentsMetaJSONArray = json.optJSONArray("components")
                            fetchedComponentsMeta =
                                getZCRMDashboardComponentsMeta(componentsMetaJSONArray)
                        } else {
                            fetchedComponentsMeta = ArrayList()
                        }
                        val data =
                            ZCRMDashboard(
                                APIConstants.FAVORITE_COMPONENTS_ID,
                                APIConstants.analyticsCustomString.favoriteComponent
                            )
                        data.componentMeta = fetchedComponentsMeta
                        // The bulk response's data holds the meta list, while the dashboard
                        // wrapping that list is what the callback receives.
                        bulkAPIResponse.data = fetchedComponentsMeta
                        val apiResponse = APIResponse(bulkAPIResponse.responseJSON, "Analytics")
                        dataCallback.completed(apiResponse, data)
                        if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                            CacheDBHandler()
                                .insertAnalyticsData(
                                    URL,
                                    bulkAPIResponse.responseJSON,
                                    APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS
                                )
                        }
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(capiException: ZCRMException) {
                    ZCRMLogger.logError(capiException)
                    dataCallback.failed(capiException)
                }
            }
            APIRequest(
                this,
                cacheFlavour,
                ZCRMSDKClient.configs.cacheValidityTimeInHours
            )
                .getBulkAPIResponse(apiResponseCallBack)
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Lists favourite dashboards with the favourite-components pseudo dashboard in front. A cached
     * reply always gets that entry at index 0, even when a search word is given. The server path
     * adds it only when there is no search word or the word matches its label.
     */
    @Throws(JSONException::class)
    private fun getFavouriteDashboards(
        searchWord: String?,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>
    ) {
        if (CommonUtil.useCache(cacheFlavour)) {

            jsonRootKey = "Analytics"
            urlPath = "$jsonRootKey/actions/favourites"
            requestMethod = APIConstants.RequestMethod.GET

            if (searchWord != null) {
                requestQueryParams.put("searchword", searchWord)
                isCacheable = false
            }

            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        val data = getZCRMDashboard(NullableJSONObject(responseJSON))

                        val favouriteComponents = ZCRMDashboard(
                            APIConstants.FAVORITE_COMPONENTS_ID,
                            APIConstants.analyticsCustomString.favoriteComponent
                        )
                        data.add(0, favouriteComponents) // Should be added to the list first

                        val apiResponse = BulkAPIResponse(
                            responseJSON,
                            rootKey
                        )

                        apiResponse.data = data

                        dataCallback.completed(apiResponse, data)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getFavouriteDashboardsFromServer(searchWord, dataCallback)
                }
            })
        } else {
            getFavouriteDashboardsFromServer(searchWord, dataCallback)
        }
    }

    /**
     * Server load of GET Analytics/actions/favourites, optionally filtered by searchword. Parse
     * errors are reported like the other loaders. A ZCRMException passes through unchanged, and
     * anything else is wrapped in ZCRMSDKException.
     */
    private fun getFavouriteDashboardsFromServer(
        searchWord: String?,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>
    ) {
        jsonRootKey = "Analytics"
        urlPath = "$jsonRootKey/actions/favourites"
        requestMethod = APIConstants.RequestMethod.GET

        if (searchWord != null) {
            requestQueryParams.put("searchword", searchWord)
            isCacheable = false // cache is avoided for search requests
        }

        val apiResponseCallBack = object : ResponseCallback<BulkAPIResponse> {
            override fun completed(bulkAPIResponse: BulkAPIResponse) {
                try {
                    val data =
                        getZCRMDashboard(NullableJSONObject(bulkAPIResponse.responseJSON))

                    // With a search word, the pseudo dashboard is included only if its label
                    // contains the word, ignoring case.
                    if (searchWord == null || doesSearchWordMatchFavouriteComponents(
                            searchWord
                        )
                    ) {
                        val favouriteComponents = ZCRMDashboard(
                            APIConstants.FAVORITE_COMPONENTS_ID,
                            APIConstants.analyticsCustomString.favoriteComponent
                        )
                        data.add(
                            0,
                            favouriteComponents
                        ) // Should be added to the list first
                    }

                    bulkAPIResponse.data = data

                    dataCallback.completed(bulkAPIResponse, data)

                    if (ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                        // Any previous entry for this URL is deleted before the new reply is
                        // inserted with the forced validity. searchFavouriteDashboards later reads
                        // this entry.
                        CacheDBHandler().deleteData(URL)

                        CacheDBHandler().insertAnalyticsData(
                            URL,
                            bulkAPIResponse.responseJSON,
                            APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS
                        )
                    }
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(exception)
                } catch (exception: Exception) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(ZCRMSDKException(exception))
                }
            }

            override fun failed(capiException: ZCRMException) {
                ZCRMLogger.logError(capiException)
                dataCallback.failed(capiException)
            }
        }

        APIRequest(
            this,
            cacheFlavour,
            ZCRMSDKClient.configs.cacheValidityTimeInHours
        ).getBulkAPIResponse(apiResponseCallBack)
    }

    /**
     * Adds every current query parameter to the builder through addQueryParameter, which
     * percent-encodes names and values. The order follows the returned map's key order, and that
     * order carries into URL and therefore into cache keys.
     */
    private fun getQueryParams(httpUrlBuilder: HttpUrl.Builder): HttpUrl.Builder {
        val requestQueryAsMap = requestQueryParamsAsMap()
        for (key in requestQueryAsMap.keys) {
            httpUrlBuilder.addQueryParameter(key, requestQueryAsMap[key])
        }
        return httpUrlBuilder
    }

    /**
     * Looks up the stored reply for the current URL and returns it with the current jsonRootKey.
     * When nothing is stored it fails with "Data NOT Available", and every cache-first caller
     * treats any failure here as a miss and goes to the server. urlPath and all query parameters
     * must be set before calling it.
     */
    private fun getResponseFromDB(dataCallback: DataCallback<JSONObject, String>) {
        try {
            ZCRMLogger.logInfo("Getting Response from Cache.")
            val responseJSON = CacheDBHandler().fetchAnalyticsData(URL)
            if (responseJSON != null) {
                dataCallback.completed(responseJSON, this.jsonRootKey)
            } else {
                dataCallback.failed(ZCRMSDKException("ZCRM DB - Data NOT Available"))
            }
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Cache key and canonical request address: baseUrl plus urlPath plus the current query
     * parameters, normalised by OkHttp's HttpUrl. If the joined string is not a valid http or
     * https URL, toHttpUrlOrNull returns null and the !! throws. The value is recomputed on every
     * read, so it depends on the handler's state at that moment.
     */
    internal val URL: String
        get() {
            val httpBuilder =
                "$baseUrl$urlPath".toHttpUrlOrNull()!!.newBuilder()
            val url = getQueryParams(httpBuilder).build()
            return Request.Builder()
                .url(url)
                .build()
                .url
                .toString()
        }

    /**
     * Parses one vertical grouping and, recursively, its sub-groupings. groupingColumnInfoPosition
     * is the nesting depth and indexes chunk.groupingColumnInfoList: depth 0 uses the first
     * grouping column, depth 1 the second, and so on. Nesting deeper than that list throws
     * IndexOutOfBoundsException. The aggregates are not stored inside the grouping; its key
     * selects an entry of dataMapObj.
     */
    @Throws(ZCRMSDKException::class, JSONException::class)
    private fun getVerticalGrouping(
        verticalGroupingObj: JSONObject,
        dataMapObj: JSONObject,
        groupingColumnInfoPosition: Int,
        chunk: ZCRMDashboardComponent.Companion.ComponentChunk
    ): ZCRMDashboardComponent.Companion.VerticalGrouping {
        val groupingJSON = NullableJSONObject(verticalGroupingObj)
        val grouping = ZCRMDashboardComponent.Companion.VerticalGrouping()
        if (groupingJSON.isNull("label")) {
            throw ZCRMSDKException("Vertical grouping label is null")
        }
        grouping.label = groupingJSON.getString("label")!!
        // A bare "-" label is replaced with the configured label for an empty group.
        if (grouping.label == "-") {
            grouping.label = APIConstants.analyticsCustomString.none
        }
        var value = groupingJSON.getString("value")
        if (value != null) {
            // The label's pattern chooses the conversion, but it is the value that gets converted.
            // The quarter and week patterns accept an optional "FY " prefix, and the fiscal-year
            // pattern requires it; values of any other shape, or of non-date columns, are kept as
            // they are.
            if (chunk.groupingColumnInfoList[groupingColumnInfoPosition].type == "DateTime"
                || chunk.groupingColumnInfoList[groupingColumnInfoPosition].type == "Date"
            ) {
                // date labels of quarters, weeks and fiscal years are turned into date ranges
                if (Regex("(FY )?\\d{4}-Q\\d+").matches(grouping.label)) {
                    value = DateTimeUtil.getFiscalQuarterDateRange(value)
                } else if (Regex("(FY )?\\d{4}-W\\d+").matches(grouping.label)) {
                    value = DateTimeUtil.getWeekDateRange(value)
                } else if (Regex("FY \\d{4}+").matches(grouping.label)) {
                    value = DateTimeUtil.getFiscalYearDateRange(value)
                }
            }
            grouping.value = value
        }
        var subGroupings: ArrayList<ZCRMDashboardComponent.Companion.VerticalGrouping>? = null
        if (!groupingJSON.isNull("key")) {
            grouping.key = groupingJSON.getString("key")
            // A key missing from dataMapObj, or an entry without an aggregates array, leaves
            // grouping.aggregates empty without an error.
            val aggregatesJSON = dataMapObj.getJSONObject(grouping.key)?.getJSONArray("aggregates")
            if (aggregatesJSON != null) {
                for (i in 0 until aggregatesJSON.length()) {
                    val aggregate = ZCRMDashboardComponent.Companion.Aggregate()
                    val aggregateJSON = NullableJSONObject(aggregatesJSON.getJSONObject(i))
                    if (aggregateJSON.isNull("label")) {
                        throw ZCRMSDKException("Aggregate label is null")
                    }
                    // The i-th aggregate is matched to the chunk's i-th aggregate column, so extra
                    // aggregates throw IndexOutOfBoundsException. When that column's first
                    // aggregation type is COUNT, an integer label is normalised, e.g. "007"
                    // becomes "7", while a label that is not a plain integer, such as "7.5", is
                    // kept.
                    val aggregationType =
                        chunk.aggregateColumnInfoList[i].aggregationTypes?.firstOrNull()
                    val label = aggregateJSON.getString("label")
                    aggregate.label = if (aggregationType == "COUNT") {
                        label?.toIntOrNull()?.toString() ?: label.toString()
                    } else {
                        label.toString()
                    }
                    aggregate.value = aggregateJSON.getDouble("value")
                    grouping.aggregates.add(aggregate)
                }
            }
        }
        if (!groupingJSON.isNull("color_code")) {
            grouping.colorCode = groupingJSON.getString("color_code")
        }
        // Sub-groupings are parsed one level deeper. The list is created only when a first element
        // exists, so an empty groupings array leaves subGrouping null rather than an empty list.
        if (!groupingJSON.isNull("groupings")) {
            val subGroupingsJSON = groupingJSON.getJSONArray("groupings")
            if (subGroupingsJSON != null) {
                for (i in 0 until subGroupingsJSON.length()) {
                    if (subGroupings == null) {
                        subGroupings = ArrayList()
                    }
                    subGroupings.add(
                        getVerticalGrouping(
                            subGroupingsJSON.getJSONObject(i),
                            dataMapObj,
                            groupingColumnInfoPosition + 1,
                            chunk
                        )
                    )
                }
                grouping.subGrouping = subGroupings
            }
        }
        return grouping
    }

    /**
     * Fills drilldownData from one of two reply shapes. Without "requestedObj", the reply is a
     * component body: only its first chunk is read, detail_column_info gives the fields and
     * data_map.T.rows gives the rows. With "requestedObj", it is a report table whose heading
     * gives the fields and whose body gives the rows. In both shapes the j-th cell of a row takes
     * the j-th field's name as its key.
     */
    @Throws(ZCRMSDKException::class, JSONException::class)
    internal fun getZCRMAnalyticsData(
        drilldownData: ZCRMAnalyticsData,
        responseJSON: NullableJSONObject
    ): ZCRMAnalyticsData {
        if (responseJSON.getJSONObject("requestedObj") == null) {
            drilldownData.componentName = responseJSON.getString("name")
            val chunkJSON = NullableJSONObject(responseJSON.getJSONArray("component_chunks")?.getJSONObject(0))
            // The aggregate label is taken from the first aggregate column and is null when that
            // column or its label is missing.
            drilldownData.aggregateLabel =
                chunkJSON.getJSONArray("aggregate_column_info")?.getJSONObject(0)?.getString("label")
            // The array is fetched before its null check, and that check is what makes the !! on
            // its length below hold.
            val detailColumnInfo = chunkJSON.getJSONArray("detail_column_info")
            if (chunkJSON.isNull("detail_column_info")) {
                throw ZCRMSDKException("Detail column info is null")
            }
            if (chunkJSON.isNull("data_map")) {
                throw ZCRMSDKException("Data map is null")
            }
            for (i in 0 until detailColumnInfo!!.length()) {
                val fieldJSON = NullableJSONObject(detailColumnInfo.getJSONObject(i))
                if (fieldJSON.isNull("label")) {
                    throw ZCRMSDKException("Field label is null")
                }
                if (fieldJSON.isNull("name")) {
                    throw ZCRMSDKException("Field name is null")
                }
                val field = drilldownData.Field()
                field.label = fieldJSON.getString("label")!!
                field.name = fieldJSON.getString("name")!!
                drilldownData.fields.add(field)
            }
            val dataMap = chunkJSON.getJSONObject("data_map")
            // Rows live under data_map.T. A missing T or rows array yields a result with fields
            // but no rows, not an error.
            val rowsJSON = NullableJSONObject(dataMap?.getJSONObject("T")).getJSONArray("rows")
            if (rowsJSON != null) {
                for (i in 0 until rowsJSON.length()) {
                    val rowJSON = rowsJSON.getJSONObject(i)
                    val cellsJSON = rowJSON?.getJSONArray("cells")
                    val row = drilldownData.Row()
                    if (cellsJSON != null) {
                        for (j in 0 until cellsJSON.length()) {
                            val cellJSON = NullableJSONObject(cellsJSON.getJSONObject(j))
                            val cell = row.Cell()
                            // A row with more cells than detail columns throws
                            // IndexOutOfBoundsException here. The callers report that through
                            // dataCallback.failed as a wrapped exception.
                            cell.key = drilldownData.fields[j].name
                            val label = cellJSON.getString("label")
                            if (!label.isNullOrEmpty()) {
                                cell.label = label
                            }
                            // A cell that names a module refers to a record. Its value is the
                            // record id, converted with toLong, and the cell's value becomes a
                            // ZCRMRecordDelegate carrying the cell label. A module cell with a
                            // null value gets no value, and a plain cell keeps its value only when
                            // that value is a non-empty string.
                            if (!cellJSON.isNull("module")) {
                                if (cellJSON.getString("value") != null) {
                                    if (cellJSON.isNull("module")) {
                                        throw ZCRMSDKException("Record module name is null")
                                    }
                                    if (cellJSON.isNull("value")) {
                                        throw ZCRMSDKException("Record id is null")
                                    }
                                    val record = ZCRMRecordDelegate(
                                        cellJSON.getString("module")!!,
                                        cellJSON.getString("value")!!.toLong()
                                    )
                                    record.label = label
                                    cell.value = record
                                }
                            } else {
                                val value = cellJSON.getString("value")
                                if (!value.isNullOrEmpty()) {
                                    cell.value = value
                                }
                            }
                            if (!cellJSON.isNull("color_code")) {
                                cell.colorCode = cellJSON.getString("color_code")
                            }
                            row.cells.add(cell)
                        }
                    }
                    drilldownData.rows.add(row)
                }
            }
        } else {
            // In the report shape, requestedObj supplies the module, the request type, and the
            // component name, which is taken from its "type" field.
            val requestParams = NullableJSONObject(responseJSON.getJSONObject("requestedObj"))
            if (responseJSON.isNull("heading")) {
                throw ZCRMSDKException("Heading is null")
            }
            if (responseJSON.isNull("body")) {
                throw ZCRMSDKException("Body is null")
            }
            drilldownData.module = requestParams.getString("module")
            drilldownData.requestType = requestParams.getString("reqType")
            drilldownData.componentName = requestParams.getString("type")
            val heading = responseJSON.getJSONArray("heading")
            if (heading != null) {
                // Each heading needs FIELDLABEL and COLUMNNAME. COLUMNNAME becomes the field name
                // that keys the cells of every row, while isSortable and UITYPE are copied onto
                // the field.
                for (i in 0 until heading.length()) {
                    val headingObj = NullableJSONObject(heading.getJSONObject(i))
                    if (headingObj.isNull("FIELDLABEL")) {
                        throw ZCRMSDKException("Field label is null")
                    }
                    if (headingObj.isNull("COLUMNNAME")) {
                        throw ZCRMSDKException("Column name is null")
                    }
                    val field = drilldownData.Field()
                    field.label = headingObj.getString("FIELDLABEL")!!
                    field.name = headingObj.getString("COLUMNNAME")!!
                    field.isSortable = headingObj.getBoolean("isSortable")
                    field.uiType = headingObj.optInt("UITYPE")
                    drilldownData.fields.add(field)
                }
            }
            val body = responseJSON.getJSONArray("body")
            if (body != null) {
                for (i in 0 until body.length()) {
                    val bodyRow = NullableJSONObject(body.getJSONObject(i))
                    val row = drilldownData.Row()
                    // Every key of a body row except CONTENT is copied into fieldVsValue. For
                    // example, a row {"CONTENT":[…],"id":"5"} gives fieldVsValue {id=5}, and a row
                    // holding only CONTENT leaves fieldVsValue null.
                    val it = bodyRow.keys()
                    var fieldVsValue: HashMap<String, Any?>? = null
                    while (it.hasNext()) {
                        val rowKey = it.next()
                        if (rowKey != "CONTENT") {
                            if (fieldVsValue == null) {
                                fieldVsValue = HashMap()
                            }
                            fieldVsValue[rowKey] = bodyRow.get(rowKey)
                        }
                    }
                    row.fieldVsValue = fieldVsValue
                    val cellArray = bodyRow.getJSONArray("CONTENT")
                    if (cellArray != null) {
                        for (j in 0 until cellArray.length()) {
                            val cell = row.Cell()
                            // A cell equal to SDK_NULL stays empty but still gets its key and its
                            // place in the row, so the cells after it keep lining up with their
                            // fields.
                            if (cellArray.get(j) != APIConstants.SDK_NULL) {
                                if (cellArray.get(j) is JSONObject) {
                                    val cellObj = NullableJSONObject(cellArray.get(j) as JSONObject)
                                    // An object cell becomes a record reference only when MODULE
                                    // is not "Users" and ENTITYID is present. Otherwise the cell
                                    // is added with neither value nor label.
                                    if (cellObj.getString("MODULE") != "Users" && !cellObj.isNull("ENTITYID")) {
                                        val record = ZCRMRecordDelegate(
                                            cellObj.getString("MODULE")!!,
                                            cellObj.getString("ENTITYID")!!.toLong()
                                        )
                                        val label = cellObj.getString("DISPLAYLABEL")
                                        if (!label.isNullOrEmpty()) {
                                            record.label = label
                                        }
                                        cell.value = record
                                        cell.label = label
                                    }
                                } else {
                                    // A primitive cell's string form becomes the label and the raw
                                    // value becomes the value. For example, 42 gives label "42"
                                    // and value 42, while "" gives no label and a null value.
                                    val legend = cellArray.get(j).toString()
                                    if (legend.isNotEmpty()) {
                                        cell.label = legend
                                    }
                                    val value = cellArray.get(j)
                                    if (value is String && value.isEmpty()) {
                                        cell.value = null
                                    } else {
                                        cell.value = value
                                    }
                                }
                            }
                            cell.key = drilldownData.fields[j].name
                            row.cells.add(cell)
                        }
                    }
                    drilldownData.rows.add(row)
                }
            }
        }
        return drilldownData
    }

    /**
     * Builds component meta for dashboard listings. id, name, system_generated, component_type and
     * visualization_props.type are mandatory; favorited and editable are read with optBoolean.
     * component_type and the visual type are uppercased and matched to enum names, so "chart"
     * becomes CHART. Names that match no constant become UNKNOWN and UNHANDLED instead of failing.
     */
    @Throws(ZCRMSDKException::class, JSONException::class)
    private fun getZCRMDashboardComponentMeta(
        dashboardId: Long,
        componentMetaJSON: JSONObject
    ): ZCRMDashboardComponentMeta {
        val metaJSON = NullableJSONObject(componentMetaJSON)
        if (metaJSON.isNull("id")) {
            throw ZCRMSDKException("DashboardComponent id is null")
        }
        if (metaJSON.isNull("name")) {
            throw ZCRMSDKException("DashboardComponent name is null")
        }
        if (metaJSON.isNull("system_generated")) {
            throw ZCRMSDKException("Is DashboardComponent system generated is null")
        }
        if (metaJSON.isNull("component_type")) {
            throw ZCRMSDKException("DashboardComponent type is null")
        }
        val meta = ZCRMDashboardComponentMeta(
            metaJSON.getString("id")!!.toLong(),
            metaJSON.getString("name")!!
        )
        meta.dashboardId = dashboardId
        meta.isFavourite = metaJSON.optBoolean("favorited")
        meta.isSystemGenerated = metaJSON.getBoolean("system_generated")
        meta.isEditable = metaJSON.optBoolean("editable")
        // valueOf throws IllegalArgumentException for a name with no matching constant, and that
        // exception is what selects UNKNOWN here.
        try {
            meta.category = ZCRMDashboardComponent.Category.valueOf(
                metaJSON.getString("component_type")!!.uppercase(Locale.ENGLISH)
            )
        } catch (e: IllegalArgumentException) {
            meta.category = ZCRMDashboardComponent.Category.UNKNOWN
        }
        val componentProps = NullableJSONObject(metaJSON.getJSONObject("component_props"))
        val visualizationProps = NullableJSONObject(componentProps.getJSONObject("visualization_props"))
        if (visualizationProps.isNull("type")) {
            throw ZCRMSDKException("Component type is null")
        }
        try {
            meta.type = ZCRMDashboardComponent.Type.valueOf(
                visualizationProps.getString("type")!!.uppercase(Locale.ENGLISH)
            )
        } catch (e: IllegalArgumentException) {
            meta.type = ZCRMDashboardComponent.Type.UNHANDLED
        }
        // item_props.layout is optional. When present, x, y, height and width are read with
        // optInt, so a missing coordinate does not abort the meta.
        if (!metaJSON.isNull("item_props")) {
            val itemProps = metaJSON.getJSONObject("item_props")!!
            if (!itemProps.isNull("layout")) {
                val layout = NullableJSONObject(itemProps.getJSONObject("layout"))
                val properties = ZCRMDashboardComponentMeta.Companion.LayoutProperties()
                properties.x = layout.optInt("x")
                properties.y = layout.optInt("y")
                properties.height = layout.optInt("height")
                properties.width = layout.optInt("width")
                meta.layoutProperties = properties
            }
        }
        return meta
    }

    /**
     * Converts the favourite-components array. Each entry takes its dashboard id from its own
     * dashboard_id field, read with org.json's getString, which throws when the key is absent, and
     * then converted with toLong.
     */
    @Throws(ZCRMSDKException::class, JSONException::class)
    private fun getZCRMDashboardComponentsMeta(componentsMetaJSONArray: JSONArray): ArrayList<ZCRMDashboardComponentMeta> {
        val fetchedComponentsMeta = ArrayList<ZCRMDashboardComponentMeta>()
        for (i in 0 until componentsMetaJSONArray.length()) {
            val componentMetaJSONObj = componentsMetaJSONArray.getJSONObject(i)
            val componentDashboardID =
                componentMetaJSONObj.getString("dashboard_id").toLong()
            val componentMeta =
                getZCRMDashboardComponentMeta(componentDashboardID, componentMetaJSONObj)
            fetchedComponentsMeta.add(componentMeta)
        }
        return fetchedComponentsMeta
    }

    /**
     * Treats a missing page, page 1 and any value below 1 as the first page: null, 0 and 1 give
     * true, and 2 gives false.
     */
    private fun isPageOne(paginationParams: ZCRMQuery.Companion.GetParams): Boolean {
        val page = paginationParams.page
        return (page == null || page.toInt() <= 1)
    }

    /**
     * Refreshes the favourite-components dashboard by POSTing to Analytics/0/refresh, then reloads
     * its components from the server without a cache read. Unlike refresh(id), a failure here
     * deletes no cached data.
     */
    private fun refreshFavouriteComponentsDashboard(dataCallback: DataCallback<APIResponse, ZCRMDashboard>) {
        jsonRootKey = "Analytics"
        urlPath = "$jsonRootKey/0/refresh"
        requestMethod = APIConstants.RequestMethod.POST

        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    getFavouriteComponentsDashboardFromServer(dataCallback)
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Searches favourites offline, without sending a request. It reads the cached favourites list
     * stored by getFavouriteDashboardsFromServer and keeps the dashboards whose name contains the
     * word, ignoring case. It appends the favourite-components pseudo dashboard when its label
     * matches, and returns the result through responseCallback.
     */
    private fun searchFavouriteDashboards(
        searchWord: String,
        responseCallback: ResponseCallback<List<ZCRMDashboard>>
    ) {
        jsonRootKey = "Analytics"
        val allDashboardsFromDB =
            ArrayList<ZCRMDashboard>()
        // The key is assembled by hand from the configured base, version and favourites path, with
        // no query parameters, because search replies are not stored.
        val favouriteScopeURL =
            ZCRMSDKClient.configs.apiBaseURL + "/crm/" + apiVersion + "/" + jsonRootKey + "/actions/favourites"
        val favouriteDashboardsJSON = CacheDBHandler().fetchAnalyticsData(favouriteScopeURL)
        for (dashboard in getZCRMDashboard(
            NullableJSONObject(
                favouriteDashboardsJSON
            )
        )) {
            if (dashboard.name.contains(searchWord, true)) {
                allDashboardsFromDB.add(dashboard)
            }
        }
        if (doesSearchWordMatchFavouriteComponents(searchWord)) {
            val favouriteComponentsDashboard = ZCRMDashboard(
                APIConstants.FAVORITE_COMPONENTS_ID,
                APIConstants.analyticsCustomString.favoriteComponent
            )
            allDashboardsFromDB.add(favouriteComponentsDashboard)
        }
        // distinctBy keeps the first dashboard seen for each id, so repeated entries collapse to
        // one.
        responseCallback.completed(allDashboardsFromDB.distinctBy { it.id })
    }

    /**
     * Writes the drill-down query parameters shared by the cache key and the request: formula,
     * criteria, drill_down, sort_column, order_by in lower case, from_hierarchy and page.
     * report_id, and from_index with it, are sent only when a report id is known, so from_index is
     * dropped for components without a report.
     */
    @Throws(JSONException::class)
    private fun setParams(reportID: Long?, params: ZCRMQuery.Companion.GetDrilldownDataParams) {
        if (!params.formula.isNullOrEmpty()) {
            // Each Formula is encoded through its kotlinx serializer into one element of a
            // JsonArray. The array itself is put as the formula parameter.
            val formulaArray = buildJsonArray {
                for (formula in params.formula!!) {
                    add(
                        json.encodeToJsonElement(
                            ZCRMQuery.Companion.GetDrilldownDataParams.Formula.serializer(),
                            formula
                        )
                    )
                }
            }
            requestQueryParams.put("formula", formulaArray)
        }
        val criteria = params.criteria
        if (criteria != null) {
            requestQueryParams.put("criteria", criteria)
        }
        // drill_down is sent as the JSON object from getDrillByObject, not as a plain string.
        if (params.drillBy != null) {
            requestQueryParams.put("drill_down", getDrillByObject(params))
        }
        val sortColumn = params.sortColumn
        if (sortColumn != null) {
            requestQueryParams.put("sort_column", sortColumn)
        }
        val sortOrder = params.sortOrder
        if (sortOrder != null) {
            requestQueryParams.put(
                "order_by",
                sortOrder.toString().lowercase(Locale.ENGLISH)
            )
        }
        val fromHierarchy = params.fromHierarchy
        if (fromHierarchy != null) {
            requestQueryParams.put("from_hierarchy", fromHierarchy)
        }
        // page is put whether or not params.page is set, unlike the optional parameters above.
        requestQueryParams.put("page", params.page)
        if (reportID != null) {
            requestQueryParams.put("report_id", reportID)
            val fromIndex = params.fromIndex
            if (fromIndex != null) {
                requestQueryParams.put("from_index", fromIndex.toInt())
            }
        }
    }

    /**
     * Saves a component's filter preference by POSTing {"component_preferences":{"filters":…}} to
     * Analytics/{dashboardId}/Components/{componentId}/component_preferences. Success reports
     * Unit, and the reply is not parsed or cached.
     */
    fun applyFilter(
        dashboardId: Long,
        componentId: Long,
        componentPreference: String,
        callback: DataCallback<APIResponse, Unit>
    ) {
        jsonRootKey = "component_preferences"
        urlPath = "Analytics/$dashboardId/Components/$componentId/component_preferences"
        requestMethod = APIConstants.RequestMethod.POST
        val requestJSON = JSONObject()
        val body = JSONObject()
        // An empty preference string is passed to put as null rather than as the empty string.
        if (componentPreference.isEmpty()) {
            body.put("filters", null)
        } else {
            body.put("filters", componentPreference)
        }
        requestJSON.put("component_preferences", body)
        requestBody = requestJSON
        // The version is switched to v2.2 after the body is built, and no method in this class
        // switches it back, so later requests from the same instance also carry it. baseUrl, and
        // with it URL, keeps the version set at construction.
        setAPIVersion("v2.2")
        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    callback.completed(response, Unit)
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    callback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            callback.failed(exception)
        }
    }

    /**
     * Cache-first load of the color themes. A stored reply is parsed with getColorTheme, and a
     * miss, or a flavour that skips the cache, goes to getColorThemesFromServer.
     */
    fun getColorThemes(dataCallback: DataCallback<APIResponse, ZCRMAnalyticsColorThemes>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "color_themes"
            urlPath = "Analytics/$jsonRootKey"
            requestMethod = APIConstants.RequestMethod.GET
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        val themes = getColorTheme(responseJSON)
                        val apiResponse = APIResponse(responseJSON, rootKey)
                        apiResponse.data = themes
                        dataCallback.completed(apiResponse, themes)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getColorThemesFromServer(dataCallback)
                }
            })
        } else {
            getColorThemesFromServer(dataCallback)
        }
    }

    /**
     * Cache-first load of one component. A stored non-empty reply is parsed. A stored empty object
     * is the marker getComponentFromServer writes for a TRENDS component answered with
     * INVALID_DATA; when a category is given it yields the SPLINE placeholder. An empty entry
     * without a category, or a miss, goes to the server.
     */
    fun getComponent(
        dashboardId: Long,
        componentId: Long,
        componentName: String,
        category: ZCRMDashboardComponent.Category?,
        period: CommonUtil.Period?,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "noRootKey"
            urlPath = "Analytics/$dashboardId/components/$componentId"
            requestMethod = APIConstants.RequestMethod.GET

            // The period has to be added before getResponseFromDB, because it is part of URL; a
            // failure while adding it is ignored, so the lookup runs without it.
            if (period != null) {
                try {
                    requestQueryParams.put(
                        "period",
                        period.toString().lowercase(Locale.ENGLISH)
                    )
                } catch (ex: Exception) {
                    // a failure to add the period parameter is ignored
                }
            }

            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        // length() > 0 separates a real stored reply from the empty marker object.
                        if (responseJSON.length() > 0) {
                            val data = getZCRMDashboardComponent(
                                dashboardId,
                                componentId,
                                responseJSON
                            )
                            val apiResponse =
                                APIResponse(responseJSON, rootKey)
                            apiResponse.data = data
                            dataCallback.completed(apiResponse, data)
                        } else if (category != null) {
                            // Any non-null category produces the placeholder from an empty entry,
                            // not only TRENDS, and no request is sent.
                            val data = ZCRMDashboardComponent(componentId, componentName, dashboardId)
                            data.period = period
                            data.category = category
                            data.type = ZCRMDashboardComponent.Type.SPLINE
                            dataCallback.completed(APIResponse(JSONObject(), "data"), data)
                        } else {
                            // Without a category, an empty entry cannot be turned into a
                            // placeholder, so the component is requested from the server.
                            getComponentFromServer(
                                dashboardId,
                                componentId,
                                componentName,
                                category,
                                period,
                                dataCallback
                            )
                        }
                    } catch (exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(exception)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getComponentFromServer(
                        dashboardId,
                        componentId,
                        componentName,
                        category,
                        period,
                        dataCallback
                    )
                }
            })
        } else {
            getComponentFromServer(dashboardId, componentId, componentName, category, period, dataCallback)
        }
    }

    /**
     * Loads one dashboard, cache-first when the flavour allows. The favourite-components id is
     * handled by getFavouriteComponentsDashboard before any path is set. A stored reply's first
     * array element under "Analytics" is parsed, and any cache failure falls back to
     * getDashboardFromServer.
     */
    fun getDashboard(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) {
        if (id == APIConstants.FAVORITE_COMPONENTS_ID) {
            getFavouriteComponentsDashboard(dataCallback)
            return
        }
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "Analytics"
            urlPath = "$jsonRootKey/$id"
            requestMethod = APIConstants.RequestMethod.GET
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        val dashboardDetails: JSONObject =
                            responseJSON.getJSONArray(jsonRootKey).getJSONObject(0)
                        val dashboard = getZCRMDashboard(dashboardDetails)
                        val apiResponse = APIResponse(responseJSON, rootKey)
                        apiResponse.data = dashboard
                        dataCallback.completed(apiResponse, dashboard)
                    } catch (exception: Exception) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getDashboardFromServer(id, dataCallback)
                }
            })
        } else {
            getDashboardFromServer(id, dataCallback)
        }
    }

    /**
     * Reads the grand-total aggregates stored under data_map.T. It returns null, not an empty
     * list, when T or its aggregates array is missing. Labels are kept as they are, without the
     * COUNT normalisation used for grouping aggregates.
     */
    @Throws(ZCRMSDKException::class, JSONException::class)
    internal fun getVerticalGroupingTotalAggregate(dataMapObj: JSONObject): List<ZCRMDashboardComponent.Companion.Aggregate>? {
        var aggregates: ArrayList<ZCRMDashboardComponent.Companion.Aggregate>? = null
        if (!dataMapObj.isNull("T")) {
            val aggregatesJSON = dataMapObj.getJSONObject("T")?.getJSONArray("aggregates")
            if (aggregatesJSON != null) {
                aggregates = ArrayList()
                for (i in 0 until aggregatesJSON.length()) {
                    val aggregate = ZCRMDashboardComponent.Companion.Aggregate()
                    val aggregateJSON = NullableJSONObject(aggregatesJSON.getJSONObject(i))
                    if (aggregateJSON.isNull("label")) {
                        throw ZCRMSDKException("Aggregate label is null")
                    }
                    aggregate.label = aggregateJSON.getString("label")!!
                    aggregate.value = aggregateJSON.getDouble("value")
                    aggregates.add(aggregate)
                }
            }
        }
        return aggregates
    }

    /**
     * Converts a full component reply into a ZCRMDashboardComponent with its markers, props,
     * chunks, display type and preferences. component_type, name and component_chunks are
     * mandatory. visualization_props.type is checked only after the chunks, so chunk errors
     * surface first. Unknown enum names fall back to UNKNOWN or UNHANDLED, except inside the zone
     * split.
     */
    @Throws(ZCRMException::class, JSONException::class)
    internal fun getZCRMDashboardComponent(
        dashboardId: Long,
        componentId: Long,
        componentJSON: JSONObject
    ): ZCRMDashboardComponent {
        val componentObj = NullableJSONObject(componentJSON)
        if (componentObj.isNull("component_type")) {
            throw ZCRMSDKException("DashboardComponent category is null")
        }
        if (componentObj.isNull("name")) {
            throw ZCRMSDKException("DashboardComponent name is null")
        }
        if (componentObj.isNull("component_chunks")) {
            throw ZCRMSDKException("DashboardComponent chunks is null")
        }
        val component = ZCRMDashboardComponent(componentId, componentObj.getString("name")!!, dashboardId)
        try {
            component.category = ZCRMDashboardComponent.Category.valueOf(
                componentObj.getString("component_type")!!.uppercase(Locale.ENGLISH)
            )
        } catch (e: IllegalArgumentException) {
            component.category = ZCRMDashboardComponent.Category.UNKNOWN
        }
        // report_id is read as a string and converted with toLong; an absent value leaves reportId
        // null.
        component.reportId = componentObj.getString("report_id")?.toLong()
        if (!componentObj.isNull("component_markers")) {
            val markersJSON = componentObj.optJSONArray("component_markers", JSONArray())
            val markers = ArrayList<ZCRMDashboardComponent.Companion.Marker>()
            for (i in 0 until markersJSON.length()) {
                val markerJSON = NullableJSONObject(markersJSON.getJSONObject(i))
                val marker = ZCRMDashboardComponent.Companion.Marker()
                // Every marker needs a y object with both value and label. x is optional, and its
                // numeric value is parsed from the string: x "250" gives 250.0, while x "High"
                // gives 0.0 with label "High".
                if (markerJSON.isNull("y")) {
                    throw ZCRMSDKException("Marker y is null")
                }
                val x = markerJSON.getString("x")
                if (x != null) {
                    marker.x = marker.AxisData(x, x.toDoubleOrNull() ?: 0.0)
                }
                val yJSON = markerJSON.getJSONObject("y")!!
                if (yJSON.isNull("value")) {
                    throw ZCRMSDKException("Marker y value is null")
                }
                if (yJSON.isNull("label")) {
                    throw ZCRMSDKException("Marker y label is null")
                }
                val yLabel = yJSON.getString("label")
                marker.y = marker.AxisData(yLabel, yJSON.getDouble("value"))
                markers.add(marker)
            }
            component.markers = markers
        }
        val componentProps = NullableJSONObject(componentObj.getJSONObject("component_props"))
        if (!componentProps.isNull("max_rows")) {
            // max_rows is read as a double and truncated with toInt, so 10.7 becomes 10.
            component.maxRows = componentProps.getDouble("max_rows")?.toInt()
        }
        if (!componentProps.isNull("objective")) {
            try {
                component.objective = ZCRMDashboardComponent.Objective.valueOf(
                    componentProps.getString("objective")!!.uppercase(Locale.ENGLISH)
                )
            } catch (e: IllegalArgumentException) {
                component.objective = ZCRMDashboardComponent.Objective.UNKNOWN
            }
        }
        // A ZONE component must have zone_split. A missing zone_split, or a JSONException while
        // reading it, becomes MANDATORY_NOT_FOUND. An unknown objective or split-type name raises
        // IllegalArgumentException, which this catch does not handle. The single zone marker
        // replaces any markers parsed from component_markers.
        if (component.category == ZCRMDashboardComponent.Category.ZONE) {
            val zoneSplit = componentProps.getJSONObject("zone_split")
            if (zoneSplit != null) {
                try {
                    val marker = ZCRMDashboardComponent.Companion.Marker()
                    val objectiveJSON = zoneSplit.getJSONObject("objective")
                    val xObjective = ZCRMDashboardComponent.Objective.valueOf(
                        objectiveJSON.getString("x").uppercase(Locale.ENGLISH)
                    )
                    val yObjective = ZCRMDashboardComponent.Objective.valueOf(
                        objectiveJSON.getString("y").uppercase(Locale.ENGLISH)
                    )
                    marker.splitType = ZCRMDashboardComponent.ZoneSplitType.valueOf(
                        zoneSplit.getString("type").uppercase(Locale.ENGLISH)
                    )
                    // Only the CUSTOM split type reads x and y thresholds from zone_split. Any
                    // other split type places the marker at "0","0", which parse to 0.0.
                    val x = if (marker.splitType == ZCRMDashboardComponent.ZoneSplitType.CUSTOM) {
                        zoneSplit.getString("x")
                    } else {
                        "0"
                    }
                    val y = if (marker.splitType == ZCRMDashboardComponent.ZoneSplitType.CUSTOM) {
                        zoneSplit.getString("y")
                    } else {
                        "0"
                    }
                    marker.x = marker.AxisData(x, x.toDouble(), xObjective)
                    marker.y = marker.AxisData(y, y.toDouble(), yObjective)
                    component.markers = arrayListOf(marker)
                } catch (e: JSONException) {
                    throw ZCRMException("MANDATORY_NOT_FOUND", "required field not found")
                }
            } else {
                throw ZCRMException("MANDATORY_NOT_FOUND", "required field not found")
            }
        }
        val visualizationProps = NullableJSONObject(componentProps.getJSONObject("visualization_props"))
        if (!visualizationProps.isNull("color_palette")) {
            val colorPalette = NullableJSONObject(visualizationProps.getJSONObject("color_palette"))
            if (!colorPalette.isNull("name")) {
                val paletteName = colorPalette.getString("name")!!
                try {
                    // Palette names are matched by uppercasing them to an enum constant name.
                    // "Cohort Basic Palette" would become a name with spaces that matches no
                    // constant, so it is mapped to COHORT_BASIC_PALETTE explicitly; other
                    // unmatched names become UNKNOWN.
                    if (paletteName != "Cohort Basic Palette") {
                        component.colorPaletteName =
                            CommonUtil.ColorPaletteType.valueOf(paletteName.uppercase(Locale.ENGLISH))
                    } else {
                        component.colorPaletteName = CommonUtil.ColorPaletteType.COHORT_BASIC_PALETTE
                    }
                } catch (e: IllegalArgumentException) {
                    component.colorPaletteName = CommonUtil.ColorPaletteType.UNKNOWN
                }
            }
            // starting_index is read whenever color_palette exists, whether or not the palette
            // name was present.
            component.colorPaletteStartingIndex = colorPalette.getInt("starting_index")
        }
        // Each segment range needs color, start_position and end_position, and the positions are
        // kept as strings, not parsed to numbers.
        if (!visualizationProps.isNull("segment_ranges")) {
            val segmentRangesJSON = visualizationProps.getJSONArray("segment_ranges")
            val segmentRanges = ArrayList<ZCRMDashboardComponent.Companion.SegmentRange>()
            if (segmentRangesJSON != null) {
                for (i in 0 until segmentRangesJSON.length()) {
                    val rangeJSON = NullableJSONObject(segmentRangesJSON.getJSONObject(i))
                    if (rangeJSON.isNull("color")) {
                        throw ZCRMSDKException("Component segment range color is null")
                    }
                    if (rangeJSON.isNull("start_position")) {
                        throw ZCRMSDKException("Component segment range start position is null")
                    }
                    if (rangeJSON.isNull("end_position")) {
                        throw ZCRMSDKException("Component segment range end position is null")
                    }
                    val range = ZCRMDashboardComponent.Companion.SegmentRange()
                    range.color = rangeJSON.getString("color")!!
                    range.startPosition = rangeJSON.getString("start_position")!!
                    range.endPosition = rangeJSON.getString("end_position")!!
                    segmentRanges.add(range)
                }
            }
            component.segmentRanges = segmentRanges
        }
        if (!componentObj.isNull("last_fetched_time")) {
            val lastFetchedTime = NullableJSONObject(componentObj.getJSONObject("last_fetched_time"))
            component.lastFetchedTime = lastFetchedTime.getString("value")
            component.lastFetchedTimeLabel = lastFetchedTime.getString("label")
        }
        val chunksJSON = componentObj.getJSONArray("component_chunks")
        if (chunksJSON != null) {
            for (i in 0 until chunksJSON.length()) {
                val chunkJSON = NullableJSONObject(chunksJSON.getJSONObject(i))
                // Empty chunk objects are skipped. Each other chunk gets a delegate holding the
                // component's dashboard id, id and report id, which are the values
                // getDashboardData reads from a delegate, plus name and category.
                if (chunkJSON.length() != 0) {
                    val delegate = ZCRMDashboardComponentDelegate(
                        component.id,
                        component.name,
                        component.dashboardId
                    )
                    delegate.reportId = component.reportId
                    delegate.category = component.category
                    val chunk = ZCRMDashboardComponent.Companion.ComponentChunk(delegate)
                    // Both column-info arrays must be present, even though either may be empty.
                    if (chunkJSON.isNull("aggregate_column_info")) {
                        throw ZCRMSDKException("Aggregate column info is null")
                    }
                    if (chunkJSON.isNull("grouping_column_info")) {
                        throw ZCRMSDKException("Grouping column info is null")
                    }
                    val aggregateColumnsJSON = chunkJSON.getJSONArray("aggregate_column_info")
                    if (aggregateColumnsJSON != null) {
                        for (j in 0 until aggregateColumnsJSON.length()) {
                            val columnJSON = NullableJSONObject(aggregateColumnsJSON.getJSONObject(j))
                            val info = ZCRMDashboardComponent.Companion.AggregateColumnInfo()
                            if (columnJSON.isNull("label")) {
                                throw ZCRMSDKException("Aggregate label is null")
                            }
                            info.label = columnJSON.getString("label")!!
                            if (!columnJSON.isNull("name")) {
                                info.name = columnJSON.getString("name")
                            }
                            if (!columnJSON.isNull("type")) {
                                info.type = columnJSON.getString("type")
                            }
                            if (!columnJSON.isNull("value")) {
                                info.value = columnJSON.getString("value")
                            }
                            if (!columnJSON.isNull("decimal_places")) {
                                info.decimalPlaces = columnJSON.getInt("decimal_places")
                            }
                            // The first entry of aggregationTypes is what getVerticalGrouping
                            // checks for COUNT when formatting aggregate labels.
                            if (!columnJSON.isNull("aggregations")) {
                                val aggregationsJSON = columnJSON.getJSONArray("aggregations")
                                val aggregationTypes = ArrayList<String>()
                                if (aggregationsJSON != null) {
                                    for (k in 0 until aggregationsJSON.length()) {
                                        aggregationTypes.add(aggregationsJSON.getString(k))
                                    }
                                }
                                info.aggregationTypes = aggregationTypes
                            }
                            chunk.aggregateColumnInfoList.add(info)
                        }
                    }
                    val groupingColumnsJSON = chunkJSON.getJSONArray("grouping_column_info")
                    if (groupingColumnsJSON != null) {
                        for (j in 0 until groupingColumnsJSON.length()) {
                            val columnJSON = NullableJSONObject(groupingColumnsJSON.getJSONObject(j))
                            val info = ZCRMDashboardComponent.Companion.GroupingColumnInfo()
                            if (columnJSON.isNull("label")) {
                                throw ZCRMSDKException("Grouping column label is null")
                            }
                            if (columnJSON.isNull("type")) {
                                throw ZCRMSDKException("Grouping column type is null")
                            }
                            info.label = columnJSON.getString("label")!!
                            if (!columnJSON.isNull("name")) {
                                info.name = columnJSON.getString("name")
                            }
                            if (!columnJSON.isNull("grouping_type")) {
                                info.groupingType = columnJSON.getString("grouping_type")
                            }
                            info.type = columnJSON.getString("type")!!
                            // The same date_granularity string is mapped both to a Period stored
                            // on the component and to a DateGranularity stored on the column;
                            // unknown names become UNKNOWN in each. When several grouping columns
                            // carry a granularity, the last one parsed sets component.period.
                            if (!columnJSON.isNull("date_granularity")) {
                                val period = try {
                                    CommonUtil.Period.valueOf(
                                        columnJSON.getString("date_granularity")!!.uppercase()
                                    )
                                } catch (e: IllegalArgumentException) {
                                    CommonUtil.Period.UNKNOWN
                                }
                                component.period = period
                                val granularity = try {
                                    CommonUtil.DateGranularity.valueOf(
                                        columnJSON.getString("date_granularity")!!.uppercase()
                                    )
                                } catch (e: IllegalArgumentException) {
                                    CommonUtil.DateGranularity.UNKNOWN
                                }
                                info.dateGranularity = granularity
                            }
                            // A column-level allowed_values string becomes one entry whose label
                            // and value are both that string. A grouping_config allowed_values
                            // array, when present, replaces that list below.
                            if (!columnJSON.isNull("allowed_values")) {
                                val allowedValue = columnJSON.getString("allowed_values")
                                val allowedValues = ArrayList<ZCRMDashboardComponent.Companion.GroupingConfigData>()
                                val data = ZCRMDashboardComponent.Companion.GroupingConfigData()
                                data.label = allowedValue
                                data.value = allowedValue!!
                                allowedValues.add(data)
                                info.allowedValues = allowedValues
                            }
                            // Custom groups and config allowed values each need a value, while
                            // their labels are optional.
                            if (!columnJSON.isNull("grouping_config")) {
                                val groupingConfig = NullableJSONObject(columnJSON.getJSONObject("grouping_config"))
                                if (!groupingConfig.isNull("custom_groups")) {
                                    val customGroupsJSON = groupingConfig.getJSONArray("custom_groups")
                                    val customGroups = ArrayList<ZCRMDashboardComponent.Companion.GroupingConfigData>()
                                    if (customGroupsJSON != null) {
                                        for (k in 0 until customGroupsJSON.length()) {
                                            val groupJSON = NullableJSONObject(customGroupsJSON.getJSONObject(k))
                                            if (groupJSON.isNull("value")) {
                                                throw ZCRMSDKException("Custom group value is null")
                                            }
                                            val data = ZCRMDashboardComponent.Companion.GroupingConfigData()
                                            if (!groupJSON.isNull("label")) {
                                                data.label = groupJSON.getString("label")
                                            }
                                            data.value = groupJSON.getString("value")!!
                                            customGroups.add(data)
                                        }
                                    }
                                    info.customGroups = customGroups
                                }
                                if (!groupingConfig.isNull("allowed_values")) {
                                    val allowedValuesJSON = groupingConfig.getJSONArray("allowed_values")
                                    val allowedValues = ArrayList<ZCRMDashboardComponent.Companion.GroupingConfigData>()
                                    if (allowedValuesJSON != null) {
                                        for (k in 0 until allowedValuesJSON.length()) {
                                            val valueJSON = NullableJSONObject(allowedValuesJSON.getJSONObject(k))
                                            if (valueJSON.isNull("value")) {
                                                throw ZCRMSDKException("Allowed value is null")
                                            }
                                            val data = ZCRMDashboardComponent.Companion.GroupingConfigData()
                                            if (!valueJSON.isNull("label")) {
                                                data.label = valueJSON.getString("label")
                                            }
                                            data.value = valueJSON.getString("value")!!
                                            allowedValues.add(data)
                                        }
                                    }
                                    info.allowedValues = allowedValues
                                }
                                if (!groupingConfig.isNull("formula")) {
                                    val formulaJSON = NullableJSONObject(groupingConfig.getJSONObject("formula"))
                                    if (formulaJSON.isNull("expression")) {
                                        throw ZCRMSDKException("Formula expression is null")
                                    }
                                    if (formulaJSON.isNull("details")) {
                                        throw ZCRMSDKException("Formula details is null")
                                    }
                                    // the expression has the form "(first - second)/days"
                                    val expression = formulaJSON.getString("expression")!!
                                    // Tracing "(A - B)/7": splitting on " - " gives "(A" and
                                    // "B)/7", so firstField is A. Splitting "B)/7" on ")/" gives B
                                    // and 7, so secondField is B and the duration is WEEK. A
                                    // divisor other than 7, 30, 90 or 365 maps to DAY, and a
                                    // non-numeric divisor throws NumberFormatException.
                                    val operands = expression.split(" - ")
                                    val firstField = operands[0].substringAfter("(")
                                    val divisionParts = operands[1].split(")/")
                                    val secondField = divisionParts[0]
                                    val duration = when (divisionParts[1].toInt()) {
                                        7 -> ZCRMDashboardComponent.Duration.WEEK
                                        30 -> ZCRMDashboardComponent.Duration.MONTH
                                        90 -> ZCRMDashboardComponent.Duration.QUARTER
                                        365 -> ZCRMDashboardComponent.Duration.YEAR
                                        else -> ZCRMDashboardComponent.Duration.DAY
                                    }
                                    val details = NullableJSONObject(formulaJSON.getJSONObject("details")!!)
                                    val fieldLabels = LinkedHashMap<String, String>()
                                    // Both operand fields must have entries in details. Their
                                    // labels are stored in expression order, first then second, in
                                    // the LinkedHashMap.
                                    if (details.isNull(firstField)) {
                                        throw ZCRMSDKException("Formula details - $firstField is null")
                                    }
                                    if (details.isNull(secondField)) {
                                        throw ZCRMSDKException("Formula details - $secondField null")
                                    }
                                    fieldLabels[firstField] = details.getJSONObject(firstField)!!.getString("label")
                                    fieldLabels[secondField] = details.getJSONObject(secondField)!!.getString("label")
                                    info.formula = info.Formula(expression, fieldLabels, duration)
                                }
                            }
                            chunk.groupingColumnInfoList.add(info)
                        }
                    }
                    // Vertical groupings and the total aggregates are parsed only when data_map
                    // exists. Top-level groupings start at depth 0, so they use the first grouping
                    // column.
                    val verticalGroupingsJSON = chunkJSON.getJSONArray("vertical_groupings")
                    val dataMap = chunkJSON.getJSONObject("data_map")
                    if (dataMap != null) {
                        if (verticalGroupingsJSON != null) {
                            for (j in 0 until verticalGroupingsJSON.length()) {
                                chunk.verticalGroupingList.add(
                                    getVerticalGrouping(verticalGroupingsJSON.getJSONObject(j), dataMap, 0, chunk)
                                )
                            }
                        }
                        chunk.verticalGroupingTotalAggregate = getVerticalGroupingTotalAggregate(dataMap)
                    }
                    chunk.name = chunkJSON.getString("name")
                    chunk.id = chunkJSON.getString("id")?.toLong()
                    // The chunk's objective comes from the chunk's own component_props. A missing
                    // value leaves it null, and an unknown name becomes UNKNOWN.
                    try {
                        chunk.objective = chunkJSON.getJSONObject("component_props")?.getString("objective")?.let {
                            ZCRMDashboardComponent.Objective.valueOf(it.uppercase(Locale.ENGLISH))
                        }
                    } catch (e: IllegalArgumentException) {
                        chunk.objective = ZCRMDashboardComponent.Objective.UNKNOWN
                    }
                    component.componentChunks.add(chunk)
                }
            }
        }
        if (visualizationProps.isNull("type")) {
            throw ZCRMSDKException("Component type is null")
        }
        try {
            // A "LINE" type is shown as SPLINE. Any other name is matched directly to a Type
            // constant, and a name with no constant becomes UNHANDLED through the catch below.
            val type = visualizationProps.getString("type")!!.uppercase(Locale.ENGLISH)
            if (type == "LINE") {
                component.type = ZCRMDashboardComponent.Type.SPLINE
            } else {
                component.type = ZCRMDashboardComponent.Type.valueOf(type)
            }
            if (component.componentChunks.isNotEmpty()
                && component.category == ZCRMDashboardComponent.Category.CHART
            ) {
                // bar and column charts with several aggregates are shown grouped
                if ((component.type == ZCRMDashboardComponent.Type.BAR || component.type == ZCRMDashboardComponent.Type.COLUMN)
                    && component.componentChunks[0].aggregateColumnInfoList.size > 1
                ) {
                    // Only the first chunk's aggregate columns are counted. A CHART of type column
                    // whose first chunk has two aggregate columns becomes COLUMN_GROUPING, while
                    // with one aggregate column it stays COLUMN.
                    if (component.type == ZCRMDashboardComponent.Type.BAR) {
                        component.type = ZCRMDashboardComponent.Type.BAR_GROUPING
                    } else {
                        component.type = ZCRMDashboardComponent.Type.COLUMN_GROUPING
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            component.type = ZCRMDashboardComponent.Type.UNHANDLED
        }
        // The filters object is kept as its JSON text, and component_filter_fields is kept the
        // same way as the text of its array.
        if (!componentObj.isNull("component_preferences")) {
            val preferences = componentObj.getJSONObject("component_preferences")
            if (preferences != null && !preferences.isNull("filters")) {
                component.componentPreference = preferences.getJSONObject("filters").toString()
            }
        }
        if (!componentObj.isNull("component_filter_fields")) {
            component.filterFields = componentObj.getJSONArray("component_filter_fields").toString()
        }
        return component
    }

    /**
     * Searches cached dashboard lists without sending a request. FAVOURITES goes to
     * searchFavouriteDashboards. Other filters read every cached page for the filter through
     * fetchDashboards and keep names that contain the word, ignoring case. Repeated ids are
     * removed so that a dashboard found on several pages is listed once.
     */
    fun searchDashboards(
        dashboardFilter: CommonUtil.DashboardFilter,
        searchWord: String,
        responseCallback: ResponseCallback<List<ZCRMDashboard>>
    ) {
        if (dashboardFilter == CommonUtil.DashboardFilter.FAVOURITES) {
            searchFavouriteDashboards(searchWord, responseCallback)
        } else {
            jsonRootKey = "Analytics"
            val allDashboardsFromDB =
                ArrayList<ZCRMDashboard>()
            // The base key is built from the configured base, version and "Analytics" path without
            // query parameters, and fetchDashboards receives it together with the filter.
            val dashboardScopeURL =
                ZCRMSDKClient.configs.apiBaseURL + "/crm/" + apiVersion + "/" + jsonRootKey
            val dashboardsJSONArrayPerPage =
                CacheDBHandler().fetchDashboards(dashboardScopeURL, dashboardFilter)
            for (dashboardsJSON in dashboardsJSONArrayPerPage) {
                for (dashboard in getZCRMDashboard(
                    NullableJSONObject(dashboardsJSON)
                )) {
                    if (dashboard.name.contains(searchWord, true)) {
                        allDashboardsFromDB.add(dashboard)
                    }
                }
            }
            responseCallback.completed(allDashboardsFromDB.distinctBy { it.id })
        }
    }
}
