/*
 * Fetches forecast settings, groups, forecasts, fiscal periods, forecast rows, predictions and
 * prediction analysis, and turns their JSON into forecast model objects. Most fetches come in
 * pairs: the plain method reads the analytics cache when CommonUtil.useCache allows it and falls
 * back on a miss to its FromServer twin, which calls APIRequest and caches the raw answer when
 * isCacheable is on. Each call first sets the shared jsonRootKey, urlPath and requestQueryParams,
 * since both the request and the getURL cache key are read from them. The parsers throw
 * ZCRMSDKException when a required key is null.
 */
package com.zoho.crm.sdk.android.api.handler.forecast

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.handler.CommonAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastDelegate
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroup
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMForecastUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles the forecast related API requests, served from the cache db or the server.
 *
 * this class extends CommonAPIHandler
 */
internal class ForecastAPIHandler : CommonAPIHandler {

    /**
     * **URL**
     */
    private var baseUrl: String

    /**
     * Read from the SDK configs at construction. The FromServer methods and bulk write a server
     * answer to the analytics cache only when this is true.
     */
    override var isCacheable: Boolean
    /**
     * Validity period passed with every cache insert made by this handler.
     */
    private var cacheValidityInHours: Int
    /**
     * Root key for the response wrappers. Each fetch overwrites it before reading the cache or
     * calling the server, so its value belongs to the most recent call on this instance.
     */
    override var jsonRootKey: String
    /**
     * Passed to CommonUtil.useCache by every cache-first method to decide whether the database is
     * read before the server. The secondary constructor replaces this default.
     */
    private var cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.URL_VS_RESPONSE

    /**
     * This is the default constructor of the Class ForecastAPIHandler.
     */
    constructor() {
        // Every caching switch comes from the global SDK configs, so two handlers built at the
        // same moment behave alike unless their flavour differs.
        isCacheable = ZCRMSDKClient.configs.isCachingEnabled
        jsonRootKey = "Forecasts"
        // Built from the configured base URL and API version while the constructor runs, before
        // setAPIVersion below is called.
        baseUrl = ZCRMSDKClient.configs.apiBaseURL + "/crm/" + ZCRMSDKClient.configs.apiVersion + "/"
        cacheValidityInHours = ZCRMSDKClient.configs.cacheValidityTimeInHours
        // Passes v2.2 to the base handler's setAPIVersion. baseUrl above was already built from
        // the configured apiVersion, so the two values can differ.
        setAPIVersion("v2.2")
    }

    /**
     * This constructor is used to get various flavours of Cache Responses.
     *
     * @param cacheFlavour
     * Type of the [cacheFlavour][CommonUtil.CacheFlavour]
     */
    internal constructor(cacheFlavour: CommonUtil.CacheFlavour) : this() {
        // Chains to the default constructor first, so all config-derived fields are set and only
        // the flavour differs.
        this.cacheFlavour = cacheFlavour
    }


    /**
     * Parses the prediction_status array of a cached or server answer into one PredictionInfo per
     * element, in array order. A null array throws ZCRMSDKException, and any element that fails
     * getPredictionInfo's checks aborts the whole list.
     */
    fun getPredictionInfoList(response: JSONObject): List<ZCRMForecast.PredictionInfo> {
        if(response.isNull("prediction_status")) {
            throw ZCRMSDKException("Forecast prediction info is null")
        }

        val predictionInfoArr = response.getJSONArray("prediction_status")
        val predictionInfo = mutableListOf<ZCRMForecast.PredictionInfo>()

        (0 until predictionInfoArr.length()).forEach { i ->
            val predictionInfoJson = predictionInfoArr.getJSONObject(i)
            // Wrapping in NullableJSONObject gives the nullable getters that getPredictionInfo
            // uses with !! after its isNull checks.
            predictionInfo += getPredictionInfo(NullableJSONObject(predictionInfoJson))
        }

        return predictionInfo
    }

    /**
     * Get last bulk prediction info of all or requested forecast
     * @param dataCallback the method to trigger on API Success/Failure
     * @param forecastId Forecast id for which to get last bulk prediction info
     */
    fun getPredictionInfo(forecastId: Long?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionInfo>>) {
        // Cache-first: a stored answer for the same path and params is parsed and returned. A miss
        // is logged and the same request goes to the server instead.
        if (CommonUtil.useCache(cacheFlavour)) {
            this.jsonRootKey = "Forecasts"
            this.urlPath = "$jsonRootKey/actions/prediction_status"
            if(forecastId != null) {
                // Added to the shared requestQueryParams, so it becomes part of both the request
                // and the cache key. With a null id nothing is added here.
                requestQueryParams.put("forecast_id", forecastId)
            }

            // getResponseFromDB reports a hit or a miss through this callback before it returns,
            // so a fallback to the server also starts within this call.
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    try {
                        // The cached JSON is wrapped with the Forecasts root key, giving the same
                        // response type that the server path returns.
                        val bulkAPIResponse = BulkAPIResponse(responseJSON, jsonRootKey)
                        val predictionInfoList = getPredictionInfoList(responseJSON)
                        dataCallback.completed(bulkAPIResponse, predictionInfoList)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                    }
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    // A miss arrives here as ZCRMSDKException from getResponseFromDB, so it is
                    // handled as a fallback rather than passed to the caller as an error.
                    getPredictionInfoFromServer(forecastId, dataCallback)
                }
            })
        } else {
            getPredictionInfoFromServer(forecastId, dataCallback)
        }
    }

    /**
     * Get last bulk prediction info of all or requested forecast from server
     * @param dataCallback the method to trigger on API Success/Failure
     * @param forecastId Forecast id for which to get last bulk prediction info
     */
    fun getPredictionInfoFromServer(forecastId: Long?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionInfo>>) {
        // The state is set again because this method is public and can be called directly, not
        // only as the cache fallback.
        this.jsonRootKey = "Forecasts"
        this.urlPath = "$jsonRootKey/actions/prediction_status"
        if(forecastId != null) {
            // put overwrites an existing key, so a repeat after the cache fallback leaves a single
            // forecast_id value.
            requestQueryParams.put("forecast_id", forecastId)
        }

        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                if (isCacheable) {
                    val cacheDBHandler = CacheDBHandler()
                    // The raw answer is stored under the URL built from the current urlPath and
                    // params before it is parsed, so the cache path later re-parses exactly what
                    // the server sent.
                    cacheDBHandler.insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                }
                try {
                    val predictionInfoList = getPredictionInfoList(response.responseJSON)
                    dataCallback.completed(response, predictionInfoList)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                } catch(e: ZCRMSDKException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                }
            }

            override fun failed(ex: ZCRMException) {
                ZCRMLogger.logError(ex)
                dataCallback.failed(ex)
            }
        })
    }

    /**
     * Builds a field reference from id, field_label and api_name, all of which are required. The
     * id is read in string form and converted with toLong, so "5200" becomes 5200L.
     */
    private fun getField(fieldJson: JSONObject): ZCRMFieldDelegate {
        if(fieldJson.isNull("id")) {
            throw ZCRMSDKException("id is null")
        }

        if(fieldJson.isNull("field_label")) {
            throw ZCRMSDKException("field_label is null")
        }

        if(fieldJson.isNull("api_name")) {
            throw ZCRMSDKException("api_name is null")
        }
        return ZCRMFieldDelegate(
            fieldJson.getString("id").toLong(),
            fieldJson.getString("api_name"),
            fieldJson.getString("field_label"),
        )
    }

    /**
     * Parses every element of forecast_categories into a Category, in order. A null array throws
     * ZCRMSDKException, and one invalid element fails the whole list.
     */
    private fun getForecastCategories(response: JSONObject) : List<ZCRMForecast.Category> {
        if(response.isNull("forecast_categories")) {
            throw ZCRMSDKException("Forecast category must not be null")
        }

        val categoriesJson = response.getJSONArray("forecast_categories")
        val categoriesList = mutableListOf<ZCRMForecast.Category>()

        (0 until categoriesJson.length()).forEach {  i ->
            val element = categoriesJson.getJSONObject(i)
            categoriesList.add(getForecastCategory(NullableJSONObject(element)))
        }

        return categoriesList
    }

    /**
     * Get all forecast categories from cache db or server
     */
    fun getForecastCategories(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Category>>) {
        // Cache-first: urlPath resolves to settings/forecast_categories, the same path the server
        // variant sets, so for the same params both read and write one cache entry.
        if (CommonUtil.useCache(cacheFlavour)) {
            this.jsonRootKey = "settings"
            this.urlPath = "$jsonRootKey/forecast_categories"

            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    // The try expression yields the parsed list. The catch reports the failure and
                    // returns from completed, so completed on the caller's callback is not also
                    // called.
                    val forecastCategories = try {
                        getForecastCategories(responseJSON)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    }
                    dataCallback.completed(BulkAPIResponse(responseJSON, jsonRootKey), forecastCategories)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    getForecastCategoriesFromServer(dataCallback)
                }
            })
        } else {
            getForecastCategoriesFromServer(dataCallback)
        }
    }

    /**
     * Get all forecast categories from server
     */
    fun getForecastCategoriesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Category>>) {
        // urlPath is written out in full here rather than derived from jsonRootKey, which is set
        // to Forecasts for this request.
        this.jsonRootKey = "Forecasts"
        this.urlPath = "settings/forecast_categories"
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                if (isCacheable) {
                    val cacheDBHandler = CacheDBHandler()
                    cacheDBHandler.insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                }
                // Declared outside the try so that completed runs only after a successful parse.
                // Each catch returns early.
                val forecastCategories: List<ZCRMForecast.Category>
                try {
                    forecastCategories = getForecastCategories(response.responseJSON)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                    return
                } catch(e: ZCRMSDKException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                    return
                }
                dataCallback.completed(response, forecastCategories)
            }

            override fun failed(ex: ZCRMException) {
                ZCRMLogger.logError(ex)
                dataCallback.failed(ex)
            }
        })
    }

    /**
     * Requires sequence_number, deal_category, api_name, name, system_defined, actual_value and
     * id; color_code is optional and is passed on even when null. A null required key throws
     * ZCRMSDKException before construction, so each !! below follows a check on the same key.
     */
    private fun getForecastCategory(categoryJson: NullableJSONObject) : ZCRMForecast.Category {
        if(categoryJson.isNull("sequence_number")) {
            throw ZCRMSDKException("Forecast category sequence number cannot be null")
        }

        if(categoryJson.isNull("deal_category")) {
            throw ZCRMSDKException("Forecast category deal category cannot be null")
        }

        if(categoryJson.isNull("api_name")) {
            throw ZCRMSDKException("Forecast category api name cannot be null")
        }

        if(categoryJson.isNull("name")) {
            throw ZCRMSDKException("Forecast category name cannot be null")
        }

        if(categoryJson.isNull("system_defined")) {
            throw ZCRMSDKException("Forecast category system defined cannot be null")
        }

        if(categoryJson.isNull("actual_value")) {
            throw ZCRMSDKException("Forecast category actual value cannot be null")
        }

        if(categoryJson.isNull("id")) {
            throw ZCRMSDKException("Forecast category id cannot be null")
        }

        return ZCRMForecast.Category(
            categoryJson.getString("id")!!.toLong(),
            categoryJson.getString("name")!!,
            categoryJson.getString("actual_value")!!,
            categoryJson.getString("api_name")!!,
            categoryJson.getInt("sequence_number")!!,
            categoryJson.getString("deal_category")!!,
            categoryJson.getBoolean("system_defined"),
            categoryJson.getString("color_code")
        )
    }

    /**
     * Requires id, display_value and api_name, and converts the id string with toLong. Shared by
     * group parsing and configuration parsing.
     */
    private fun getForecastModel(modelJson: JSONObject) : ZCRMForecast.Model {
        if(modelJson.isNull("id")) {
            throw ZCRMSDKException("id is null")
        }

        if(modelJson.isNull("display_value")) {
            throw ZCRMSDKException("display_value is null")
        }

        if(modelJson.isNull("api_name")) {
            throw ZCRMSDKException("api_name is null")
        }

        return ZCRMForecast.Model(
            modelJson.getString("id").toLong(),
            modelJson.getString("api_name"),
            modelJson.getString("display_value"),
        )
    }

    /**
     * Each element of Forecast_Groups goes through getForecastGroup with isArchived left null, so
     * Is_Group_Archived is required on every group in this list. A null Forecast_Groups throws
     * ZCRMSDKException.
     */
    private fun getForecastGroupsList(response: JSONObject) : List<ZCRMForecastGroup> {
        val nullableJSONObject = NullableJSONObject(response)
        if(nullableJSONObject.isNull("Forecast_Groups")) {
            throw ZCRMSDKException("Forecast group is null")
        }

        val groupsJson = nullableJSONObject.getJSONArray("Forecast_Groups")!!
        val groupsList = mutableListOf<ZCRMForecastGroup>()

        (0 until groupsJson.length()).forEach {  i ->
            val element = groupsJson.getJSONObject(i)
            groupsList.add(getForecastGroup(NullableJSONObject(element)))
        }

        return groupsList
    }

    /**
     * Get all forecast groups for current user from cache db or server
     *
     * @param criteria criteria for filtering forecast groups
     */
    fun getForecastGroups(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, dataCallback : DataCallback<BulkAPIResponse, List<ZCRMForecastGroup>>) {
        // Cache-first lookup of the groups. With criteria, requestQueryParams is replaced by an
        // object that holds only filters; without criteria it keeps whatever it already held.
        if (CommonUtil.useCache(cacheFlavour)) {
            this.jsonRootKey = "Forecasts"
            this.urlPath = "Forecast_Groups"

            criteria?.filterCriteriaQuery?.let { filters ->
                requestQueryParams = JSONObject().apply {
                    put("filters", filters)
                }
            }

            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    val groupsList = try {
                        getForecastGroupsList(responseJSON)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    }
                    dataCallback.completed(BulkAPIResponse(responseJSON, jsonRootKey), groupsList)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    // The criteria is passed on so the server variant rebuilds the same params and
                    // caches its answer under the same key.
                    getForecastGroupsFromServer(criteria, dataCallback)
                }
            })
        } else {
            getForecastGroupsFromServer(criteria, dataCallback)
        }
    }

    /**
     * Builds a group from id, name, type, model and hierarchy, all required, plus an optional
     * criteria. When isArchived is given, as getForecast does for a group embedded in a forecast,
     * it is used in place of Is_Group_Archived and that key may be absent; when it is null, the
     * key is required.
     */
    private fun getForecastGroup(groupJson: NullableJSONObject, isArchived: Boolean? = null): ZCRMForecastGroup {
        if(groupJson.isNull("id")) {
            throw ZCRMSDKException("Forecast Group ID is null")
        }
        if(groupJson.isNull("Forecast_Group_Name")) {
            throw ZCRMSDKException("Forecast Group name is null")
        }
        if(groupJson.isNull("Forecast_Type")) {
            throw ZCRMSDKException("Forecast Group type is null")
        }
        if(groupJson.isNull("Forecast_Model")) {
            throw ZCRMSDKException("Forecast Group model is null")
        }
        if(groupJson.isNull("Forecast_Hierarchy")) {
            throw ZCRMSDKException("Forecast Group hierarchy is null")
        }
        if(isArchived == null && groupJson.isNull("Is_Group_Archived")) {
            throw ZCRMSDKException("Forecast Group isArchieved is null")
        }
        val id = groupJson.getString("id")!!.toLong()
        val name = groupJson.getString("Forecast_Group_Name")!!

        val typeJson = groupJson.getJSONObject("Forecast_Type")!!
        val type = getForecastTypeDelegate(typeJson)

        val modelJson = groupJson.getJSONObject("Forecast_Model")!!
        val model = getForecastModel(modelJson)

        // Example: isArchived = true gives true even if Is_Group_Archived says false, while
        // isArchived = null reads the key.
        val isGroupArchived = isArchived ?: groupJson.getBoolean("Is_Group_Archived")

        val hierarchyJson = groupJson.getJSONObject("Forecast_Hierarchy")!!
        val hierarchy = getForecastHierarchy(hierarchyJson)

        // criteria is optional: null leaves the group without one, otherwise
        // CommonUtil.getZCRMCriteria converts it.
        val criteriaJson = groupJson.getJSONObject("criteria")
        return ZCRMForecastGroup(
            id,
            name,
            type,
            model,
            isGroupArchived,
            hierarchy,
            criteriaJson?.let { CommonUtil.getZCRMCriteria(it) },
        )
    }

    /**
     * Parses one forecast and returns it paired with its group so the caller can bucket it. The
     * required keys are checked first. The group is then taken from groups by id or parsed from
     * the embedded Forecast_Group, and the forecast's name is the group name and the period name
     * joined by a space.
     */
    private fun getForecast(forecastJson: NullableJSONObject, groups: Collection<ZCRMForecastGroup>): Pair<ZCRMForecastGroup, ZCRMForecast> {
        if(forecastJson.isNull("id")) {
            throw ZCRMSDKException("Forecast id null")
        }

        if(forecastJson.isNull("Is_Archived")) {
            throw ZCRMSDKException("Forecast isArchived is null")
        }

        if(forecastJson.isNull("Created_By")) {
            throw ZCRMSDKException("Forecast created by is null")
        }

        if(forecastJson.isNull("Created_Time")) {
            throw ZCRMSDKException("Forecast created time is null")
        }

        if(forecastJson.isNull("Modified_By")) {
            throw ZCRMSDKException("Forecast modified by is null")
        }

        if(forecastJson.isNull("Modified_Time")) {
            throw ZCRMSDKException("Forecast modified time is null")
        }

        // The dollar sign is escaped so Kotlin does not read a string template; the key looked up
        // is the literal $computation_status.
        if(forecastJson.isNull("\$computation_status")) {
            throw ZCRMSDKException("Forecast computation status is null")
        }

        if(forecastJson.isNull("Period_Name")) {
            throw ZCRMSDKException("Forecast period is null")
        }

        if(forecastJson.isNull("status")) {
            throw ZCRMSDKException("Forecast period is null")
        }

        if(forecastJson.isNull("Forecast_Group")) {
            throw ZCRMSDKException("Forecast Group is null")
        }

        if(forecastJson.isNull("Period_Name")) {
            throw ZCRMSDKException("Forecast period is null")
        }

        val forecastGroupJson = forecastJson.getJSONObject("Forecast_Group")!!
        // The embedded group must carry an id, since that id is the lookup key into groups below.
        if(forecastGroupJson.isNull("id")) {
            throw ZCRMSDKException("Forecast Group id is null")
        }

        // This forecast-level flag is also handed to getForecastGroup, so a group parsed from this
        // forecast takes on the forecast's archived state.
        val isArchived = forecastJson.getBoolean("Is_Archived")

        val periodJson = forecastJson.getJSONObject("Period_Name")!!
        val period = getForecastPeriod(periodJson)

        // Read as a string and converted in the same way getForecastGroup reads a group id, so the
        // comparison with it.id is Long to Long.
        val groupId = forecastGroupJson.getString("id").toLong()
        // Reuse an already parsed group with the same id, otherwise parse it from this forecast
        val group = groups.firstOrNull { it.id == groupId }
            ?: getForecastGroup(NullableJSONObject(forecastJson.getJSONObject("Forecast_Group")!!), isArchived)

        // Example: group Team and period Q3 give the name "Team Q3".
        return Pair(group, ZCRMForecast(
            forecastJson.getString("id")!!.toLong(),
            "${group.name} ${period.name}",
            group,
            forecastJson.getString("status")!!.uppercase(Locale.ROOT).let {
                // The status is uppercased with Locale.ROOT and matched to an enum name. For
                // example, current becomes CURRENT, and a value with no matching name becomes
                // UNHANDLED rather than failing.
                ZCRMForecast.Status.values().firstOrNull { status -> status.name == it } ?: ZCRMForecast.Status.UNHANDLED
            },
            period,
            forecastJson.getString("\$computation_status")!!.uppercase(Locale.ROOT).let {
                // Uppercased the same way, then resolved by ComputationStatus.getValue.
                ZCRMForecast.ComputationStatus.getValue(it)
            },
            forecastJson.getString("Last_Computed_Time"),
            getUser(forecastJson.getJSONObject("Created_By")!!),
            forecastJson.getString("Created_Time")!!,
            forecastJson.getJSONObject("Modified_By")?.let { getUser(it) },
            forecastJson.getString("Modified_Time"),
        ))
    }

    /**
     * Groups the Forecasts array by forecast group and keeps the order in which groups first
     * appear. Because the current keys are passed to getForecast, a later forecast of a group id
     * already seen reuses that same group instance and lands under the same key. Example:
     * forecasts A, B and C in groups 1, 2 and 1 give {group 1: [A, C], group 2: [B]}. A null
     * Forecasts throws; an empty array gives an empty map.
     */
    private fun getForecasts(forecastsJson: NullableJSONObject): Map<ZCRMForecastGroup, List<ZCRMForecast>> {
        if(forecastsJson.isNull("Forecasts")) {
            throw ZCRMSDKException("Forecasts is null")
        }

        val groupedForecasts = LinkedHashMap<ZCRMForecastGroup, ArrayList<ZCRMForecast>>()
        val forecastsArr = forecastsJson.getJSONArray("Forecasts")!!
        (0 until forecastsArr.length()).forEach { i ->
            val forecastJson = forecastsArr.getJSONObject(i)
            val pair = getForecast(NullableJSONObject(forecastJson), groupedForecasts.keys)
            // The reused group is the very key object already in the map, so this lookup finds it.
            if(groupedForecasts.containsKey(pair.first)) {
                groupedForecasts[pair.first]!!.add(pair.second)
            } else {
                groupedForecasts[pair.first] = arrayListOf(pair.second)
            }
        }

        // Copies each bucket into a read-only list. associate keeps entry order, so the group
        // order built above survives.
        return groupedForecasts.entries.associate { it.key to it.value.toList() }.toMap()
    }

    /**
     * Get forecasts for current user from cache db or server
     *
     * @param criteria criteria for filtering forecasts
     */
    fun getForecasts(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, dataCallback : DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>>) {
        // Cache-first. Filters are added to the existing requestQueryParams rather than replacing
        // them, so any keys already there stay in the cache key.
        if (CommonUtil.useCache(cacheFlavour)) {
            this.jsonRootKey = "Forecasts"
            this.urlPath = jsonRootKey

            criteria?.filterCriteriaQuery?.let { filters ->
                requestQueryParams.put("filters", filters)
            }
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    val forecasts = try {
                        getForecasts(NullableJSONObject(responseJSON))
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    }
                    dataCallback.completed(BulkAPIResponse(responseJSON, jsonRootKey), forecasts)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    getForecastsFromServer(criteria, dataCallback = dataCallback)
                }
            })
        } else {
            this.getForecastsFromServer(criteria, dataCallback)
        }
    }

    /**
     * Server fetch of forecast groups. A 204 answer gives an empty list without parsing; any other
     * answer must hold Forecast_Groups.
     */
    fun getForecastGroupsFromServer(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, dataCallback : DataCallback<BulkAPIResponse, List<ZCRMForecastGroup>>) {
        this.jsonRootKey = "Forecasts"
        this.urlPath = "Forecast_Groups"

        criteria?.filterCriteriaQuery?.let { filters ->
            requestQueryParams = JSONObject().apply {
                put("filters", filters)
            }
        }
        // Catches a ZCRMException thrown by the call itself rather than delivered through failed,
        // so the callback hears about it either way.
        try {
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    if (isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                    }
                    val groupsList = try {
                        // NO_CONTENT means there are no groups, so the body is not parsed. The
                        // cache insert above has already run for such an answer.
                        if(response.statusCode == APIConstants.ResponseCode.NO_CONTENT) listOf()
                        else getForecastGroupsList(response.responseJSON)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    } catch(e: ZCRMSDKException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(e)
                        return
                    }
                    dataCallback.completed(response, groupsList)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    dataCallback.failed(ex)
                }
            })
        } catch(e: ZCRMException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    /** Fiscal periods (GET Fiscal_Periods, root key data) from the URL cache when allowed, else from the server. */
    fun getFiscalPeriods(params: ZCRMQuery.Companion.GetParams, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>>) {
        // The request state is set before the cache check because getResponseFromDB builds its key
        // from it. Unlike most cache-first methods here, a cached entry that fails to parse for
        // any reason also falls through to the server.
        setFiscalPeriodsRequest(params)
        if (CommonUtil.useCache(cacheFlavour)) {
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    val periods = try {
                        getFiscalPeriods(responseJSON)
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        getFiscalPeriodsFromServer(params, dataCallback)
                        return
                    }
                    dataCallback.completed(BulkAPIResponse(responseJSON, jsonRootKey), periods)
                }

                override fun failed(ex: ZCRMException) {
                    // A miss goes to the server without being logged.
                    getFiscalPeriodsFromServer(params, dataCallback)
                }
            })
        } else {
            getFiscalPeriodsFromServer(params, dataCallback)
        }
    }

    /** Fiscal periods from the server; the answer is cached when caching is on. */
    fun getFiscalPeriodsFromServer(params: ZCRMQuery.Companion.GetParams, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>>) {
        // The state is set again because this method is public and may be called on its own. The
        // result is the same for the same params.
        setFiscalPeriodsRequest(params)
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val periods = try {
                    getFiscalPeriods(response.responseJSON)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                    return
                } catch (e: ZCRMSDKException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                    return
                }
                // Cached only after parsing succeeds, so an answer that failed to parse is never
                // stored.
                if (isCacheable) {
                    CacheDBHandler().insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                }
                dataCallback.completed(response, periods)
            }

            override fun failed(ex: ZCRMException) {
                ZCRMLogger.logError(ex)
                dataCallback.failed(ex)
            }
        })
    }

    /**
     * requestQueryParams is replaced rather than amended, so params from an earlier call on this
     * instance never reach the fiscal period request or its cache key. page and per_page are
     * written as strings, unlike pagingParams, which writes numbers; for example, page 2 and
     * perPage 50 become "2" and "50".
     */
    private fun setFiscalPeriodsRequest(params: ZCRMQuery.Companion.GetParams) {
        jsonRootKey = "data"
        urlPath = "Fiscal_Periods"
        requestQueryParams = JSONObject()
        params.page?.let { requestQueryParams.put("page", it.toString()) }
        params.perPage?.let { requestQueryParams.put("per_page", it.toString()) }
        params.sortByField?.let { requestQueryParams.put("sort_by", it) }
        params.sortOrder?.let { requestQueryParams.put("sort_order", it.value) }
    }

    /**
     * getJSONArray throws JSONException when data is missing or is not an array. Each element is
     * parsed in order by getForecastPeriod.
     */
    private fun getFiscalPeriods(response: JSONObject): List<ZCRMFiscalPeriod> {
        val array = response.getJSONArray("data")
        return (0 until array.length()).map { getForecastPeriod(array.getJSONObject(it)) }
    }

    /**
     * Used both for a forecast's Period_Name and for each Fiscal_Periods row. Requires id, Name,
     * Type, Start_Date and End_Date. Type is mapped by ZCRMFiscalPeriod.Type.getValue, and the
     * dates are kept as the strings given.
     */
    private fun getForecastPeriod(periodJson: JSONObject): ZCRMFiscalPeriod {
        if(periodJson.isNull("id")) {
            throw ZCRMSDKException("Forecast period id is null")
        }

        if(periodJson.isNull("Name")) {
            throw ZCRMSDKException("Forecast period Name is null")
        }

        if(periodJson.isNull("Type")) {
            throw ZCRMSDKException("Forecast period type is null")
        }

        if(periodJson.isNull("Start_Date")) {
            throw ZCRMSDKException("Forecast period start date is null")
        }

        if(periodJson.isNull("End_Date")) {
            throw ZCRMSDKException("Forecast period end date is null")
        }
        return ZCRMFiscalPeriod(
            periodJson.getString("id").toLong(),
            periodJson.getString("Name"),
            ZCRMFiscalPeriod.Type.getValue(periodJson.getString("Type")),
            periodJson.getString("Start_Date"),
            periodJson.getString("End_Date")
        )
    }

    /**
     * Builds a forecast type whose id, name and value are required but whose field reference is
     * optional, unlike getForecastTypes, which requires field.
     */
    private fun getForecastTypeDelegate(typeJson: JSONObject): ZCRMForecast.Type {
        if(typeJson.isNull("id")) {
            throw ZCRMSDKException("Forecast hierarchy id is null")
        }

        if(typeJson.isNull("name")) {
            throw ZCRMSDKException("Forecast hierarchy name is null")
        }

        if(typeJson.isNull("value")) {
            throw ZCRMSDKException("Forecast hierarchy value is null")
        }

        // Field_Name is optional here and is checked with isNull(). When present, it must be an
        // object with id, field_label and api_name.
        val field = if(!typeJson.isNull("Field_Name")) getField(typeJson.getJSONObject(
            "Field_Name")) else null

        return ZCRMForecast.Type(
            typeJson.getString("id").toLong(),
            typeJson.getString("name"),
            typeJson.getString("value"),
            field
        )
    }

    /**
     * Requires id, api_name and display_value. Shared by group parsing and configuration parsing.
     */
    private fun getForecastHierarchy(hierarchyJson: JSONObject): ZCRMForecast.Hierarchy {
        if(hierarchyJson.isNull("id")) {
            throw ZCRMSDKException("Forecast hierarchy id is null")
        }

        if(hierarchyJson.isNull("api_name")) {
            throw ZCRMSDKException("Forecast hierarchy API name is null")
        }

        if(hierarchyJson.isNull("display_value")) {
            throw ZCRMSDKException("Forecast hierarchy label is null")
        }
        return ZCRMForecast.Hierarchy(
            hierarchyJson.getString("id").toLong(),
            hierarchyJson.getString("api_name"),
            hierarchyJson.getString("display_value"),
        )
    }

    /**
     * Builds the light forecast reference held by a PredictionInfo from its required id and name.
     */
    private fun getForecastDelegate(forecastDelegateJson: JSONObject): ZCRMForecastDelegate {
        if(forecastDelegateJson.isNull("id")) {
            throw ZCRMSDKException("Forecast id is null")
        }

        if(forecastDelegateJson.isNull("name")) {
            throw ZCRMSDKException("Forecast name is null")
        }
        return ZCRMForecastDelegate(
            forecastDelegateJson.getString("id").toLong(),
            forecastDelegateJson.getString("name")
        )
    }

    /**
     * Requires status and Forecast; last_refresh_time and failure_reason may be null. The status
     * is uppercased and must name a PredictionStatus value, otherwise ZCRMSDKException is thrown,
     * unlike forecast status, which falls back to UNHANDLED.
     */
    private fun getPredictionInfo(predictionInfoJson: NullableJSONObject): ZCRMForecast.PredictionInfo {
        if(predictionInfoJson.isNull("status")) {
            throw ZCRMSDKException("Forecast predicition status must not be null")
        }

        if(predictionInfoJson.isNull("Forecast")) {
            throw ZCRMSDKException("Forecast must not be null")
        }

        return ZCRMForecast.PredictionInfo(
            getForecastDelegate(predictionInfoJson.getJSONObject("Forecast")!!),
            predictionInfoJson.getString("status")!!.uppercase(Locale.ROOT)
                .let { ZCRMForecast.PredictionStatus.values().firstOrNull { status -> status.name == it }
                    ?: throw ZCRMSDKException("Forecast prediction status is invalid") },
            predictionInfoJson.getString("last_refresh_time"),
            predictionInfoJson.getString("failure_reason"),
        )
    }

    /**
     * Server fetch of all forecasts, grouped by getForecasts. Filters are put into the existing
     * requestQueryParams. A 204 answer gives an empty map without parsing.
     */
    fun getForecastsFromServer(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, dataCallback: DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>>) {
        this.jsonRootKey = "Forecasts"
        this.urlPath = jsonRootKey

        criteria?.filterCriteriaQuery?.let { filters ->
            requestQueryParams.put("filters", filters)
        }
        try {
            APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    if (isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                    }
                    val groupedForecasts = try {
                        // Example: a 204 answer gives {} and completed is still called with it.
                        if (response.statusCode == APIConstants.ResponseCode.NO_CONTENT) mapOf()
                        else getForecasts(NullableJSONObject(response.responseJSON))
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    } catch(e: ZCRMSDKException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(e)
                        return
                    }
                    dataCallback.completed(response, groupedForecasts)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    dataCallback.failed(ex)
                }
            })
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    // ---- forecast rows, predictions and prediction analysis ----

    /**
     * One list call: the cached answer for path + params when from the cache is allowed (a miss
     * or an unreadable entry goes to the server), else the server's, cached when caching is on.
     * A 204 fails with NO_CONTENT through the request.
     */
    private fun <T> bulk(
        cacheFirst: Boolean,
        path: String,
        rootKey: String,
        params: JSONObject,
        parse: (JSONObject) -> T,
        dataCallback: DataCallback<BulkAPIResponse, T>
    ) {
        // All three request fields are set on every call, including each recursive one, before
        // either source is read, because both the cache key and the request are built from them.
        this.jsonRootKey = rootKey
        this.urlPath = path
        this.requestQueryParams = params
        // Passing cacheFirst = false is how the recursive calls below force the server path.
        if (cacheFirst && CommonUtil.useCache(cacheFlavour)) {
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    val value = try {
                        parse(responseJSON)
                    } catch (e: Exception) {
                        ZCRMLogger.logError(e)
                        bulk(false, path, rootKey, params, parse, dataCallback)
                        return
                    }
                    dataCallback.completed(BulkAPIResponse(responseJSON, rootKey), value)
                }

                // A cache miss goes to the server. The same params object is reused, so the server
                // answer is cached under the same key.
                override fun failed(ex: ZCRMException) = bulk(false, path, rootKey, params, parse, dataCallback)
            })
            return
        }
        APIRequest(this).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val value = try {
                    parse(response.responseJSON)
                } catch (e: JSONException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(ZCRMSDKException(e))
                    return
                } catch (e: ZCRMSDKException) {
                    ZCRMLogger.logError(e)
                    dataCallback.failed(e)
                    return
                }
                // Stored only once parsing has succeeded, so an answer that could not be parsed
                // stays out of the cache.
                if (isCacheable) {
                    CacheDBHandler().insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                }
                dataCallback.completed(response, value)
            }

            override fun failed(ex: ZCRMException) {
                ZCRMLogger.logError(ex)
                dataCallback.failed(ex)
            }
        })
    }

    /**
     * Builds the query for the list endpoints from page, per_page, sort_by, sort_order and
     * filters, each added only when set. An explicit criteria wins over params.filters. Example:
     * page 1 and perPage 200, with no criteria but params.filters set, give {page: 1, per_page:
     * 200, filters: that query}.
     */
    private fun pagingParams(params: ZCRMQuery.Companion.GetParams?, criteria: ZCRMQuery.Companion.ZCRMCriteria?): JSONObject {
        val query = JSONObject()
        params?.page?.let { query.put("page", it) }
        params?.perPage?.let { query.put("per_page", it) }
        params?.sortByField?.let { query.put("sort_by", it) }
        params?.sortOrder?.let { query.put("sort_order", it.value) }
        (criteria ?: params?.filters)?.filterCriteriaQuery?.let { query.put("filters", it) }
        return query
    }

    /** Forecast rows (GET Forecast_Data, root key data) for the page and criteria given. */
    fun getForecastData(params: ZCRMQuery.Companion.GetParams, criteria: ZCRMQuery.Companion.ZCRMCriteria?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Data>>) =
        bulk(true, "Forecast_Data", "data", pagingParams(params, criteria), { json -> list(json, "data").map { getForecastData(it) } }, dataCallback)

    /**
     * The same request as getForecastData but with cacheFirst false, so bulk goes straight to
     * APIRequest.
     */
    fun getForecastDataFromServer(params: ZCRMQuery.Companion.GetParams, criteria: ZCRMQuery.Companion.ZCRMCriteria?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Data>>) =
        bulk(false, "Forecast_Data", "data", pagingParams(params, criteria), { json -> list(json, "data").map { getForecastData(it) } }, dataCallback)

    /** Predicted achievement per quota (GET Forecast_Predictions, root key data) for the criteria given. */
    fun getForecastPredictedData(criteria: ZCRMQuery.Companion.ZCRMCriteria?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionData>>) =
        bulk(true, "Forecast_Predictions", "data", pagingParams(null, criteria), { json -> list(json, "data").map { getPredictionData(it) } }, dataCallback)

    /**
     * Server-only twin of getForecastPredictedData. No paging params are passed, so only the
     * criteria's filters reach the query.
     */
    fun getForecastPredictedDataFromServer(criteria: ZCRMQuery.Companion.ZCRMCriteria?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionData>>) =
        bulk(false, "Forecast_Predictions", "data", pagingParams(null, criteria), { json -> list(json, "data").map { getPredictionData(it) } }, dataCallback)

    /** The prediction analysis of a quota (GET Forecast_Quotas/{id}/prediction_analysis). */
    fun getPredictionAnalysis(quota: ZCRMForecast.Quota, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysis>>) =
        bulk(true, "Forecast_Quotas/${quota.id}/prediction_analysis", "prediction_analysis", JSONObject(),
            { json -> list(json, "prediction_analysis").map { getPredictionAnalysis(quota, it) } }, dataCallback)

    /**
     * Server-only twin of getPredictionAnalysis. The params are an empty object, so the cache key
     * is the path alone.
     */
    fun getPredictionAnalysisFromServer(quota: ZCRMForecast.Quota, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysis>>) =
        bulk(false, "Forecast_Quotas/${quota.id}/prediction_analysis", "prediction_analysis", JSONObject(),
            { json -> list(json, "prediction_analysis").map { getPredictionAnalysis(quota, it) } }, dataCallback)

    /** The entities of one finding (GET .../prediction_analysis/{id}/entities?resource_type=). */
    fun getPredictionAnalysisEntities(
        analysis: ZCRMForecast.PredictionAnalysis,
        params: ZCRMQuery.Companion.GetParams,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysisEntity>>
    ) = bulk(true, entitiesPath(analysis), "entities", pagingParams(params, null).put("resource_type", resourceType.value),
        { json -> list(json, "entities").map { getPredictionAnalysisEntity(it) } }, dataCallback)

    /**
     * JSONObject.put returns the same object, so resource_type joins the paging query in one
     * expression. This is the server-only twin of getPredictionAnalysisEntities.
     */
    fun getPredictionAnalysisEntitiesFromServer(
        analysis: ZCRMForecast.PredictionAnalysis,
        params: ZCRMQuery.Companion.GetParams,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysisEntity>>
    ) = bulk(false, entitiesPath(analysis), "entities", pagingParams(params, null).put("resource_type", resourceType.value),
        { json -> list(json, "entities").map { getPredictionAnalysisEntity(it) } }, dataCallback)

    /**
     * Built from the finding's own quota id, so an analysis has to keep the quota it was parsed
     * under.
     */
    private fun entitiesPath(analysis: ZCRMForecast.PredictionAnalysis) =
        "Forecast_Quotas/${analysis.quota.id}/prediction_analysis/${analysis.id}/entities"

    /**
     * Returns the objects of the array under key, in order. A null key throws ZCRMSDKException,
     * and a value that is not an array, or an element that is not an object, throws JSONException
     * from org.json.
     */
    private fun list(json: JSONObject, key: String): List<JSONObject> {
        if (json.isNull(key)) throw ZCRMSDKException("$key is null")
        val array = json.getJSONArray(key)
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    /**
     * Null for a missing or JSON-null key, otherwise getDouble, which throws JSONException when
     * the value cannot be read as a number. optLong and optString below follow the same rule with
     * their own getters.
     */
    private fun optDouble(json: JSONObject, key: String): Double? = if (json.isNull(key)) null else json.getDouble(key)

    private fun optLong(json: JSONObject, key: String): Long? = if (json.isNull(key)) null else json.getLong(key)

    private fun optString(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)

    /** id is required; amount, quantity and formatted_amount may be null. */
    private fun getQuota(json: JSONObject): ZCRMForecast.Quota {
        // Example: {id: "7", amount: 1000} gives Quota(7, 1000.0, null, null).
        if (json.isNull("id")) throw ZCRMSDKException("Quota id is null")
        return ZCRMForecast.Quota(json.getString("id").toLong(), optDouble(json, "amount"), optLong(json, "quantity"), optString(json, "formatted_amount"))
    }

    /** category is required; the quota, the values and the user/role/territory/manager may be null. */
    private fun getForecastData(json: JSONObject): ZCRMForecast.Data {
        if (json.isNull("id")) throw ZCRMSDKException("Forecast data id is null")
        if (json.isNull("category")) throw ZCRMSDKException("Forecast data category is null")
        // optJSONObject yields null when a key is missing or is not an object, so those parts are
        // left null. role and territory, when present, must hold id and name, since getString
        // throws otherwise. parent_item is parsed as a user.
        return ZCRMForecast.Data(
            json.getString("id").toLong(),
            getForecastCategory(NullableJSONObject(json.getJSONObject("category"))),
            json.optJSONObject("quota")?.let { getQuota(it) },
            optDouble(json, "amount"),
            optLong(json, "quantity"),
            optString(json, "formatted_amount"),
            json.optJSONObject("user")?.let { getUser(it) },
            json.optJSONObject("reporting_to")?.let { getUser(it) },
            json.optJSONObject("role")?.let { com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate(it.getString("id").toLong(), it.getString("name")) },
            json.optJSONObject("territory")?.let { com.zoho.crm.sdk.android.crud.ZCRMTerritoryDelegate(it.getString("id").toLong(), it.getString("name")) },
            json.optJSONObject("parent_item")?.let { getUser(it) }
        )
    }

    /** quota is required. */
    private fun getPredictionData(json: JSONObject): ZCRMForecast.PredictionData {
        // The quota is parsed by getQuota, so its id is required as well.
        if (json.isNull("quota")) throw ZCRMSDKException("Prediction data quota is null")
        return ZCRMForecast.PredictionData(getQuota(json.getJSONObject("quota")), optDouble(json, "amount"), optLong(json, "quantity"), optString(json, "formatted_amount"))
    }

    /** id and type (improvement or reason_for_gap) are required; the sentence values may be null. */
    private fun getPredictionAnalysis(quota: ZCRMForecast.Quota, json: JSONObject): ZCRMForecast.PredictionAnalysis {
        if (json.isNull("id")) throw ZCRMSDKException("Prediction analysis id is null")
        if (json.isNull("type")) throw ZCRMSDKException("Prediction analysis type is null")
        // Matched without regard to case by lowercasing with Locale.ENGLISH. For example,
        // Reason_For_Gap becomes reason_for_gap, and an unknown type becomes UNHANDLED rather than
        // failing.
        val type = when (json.getString("type").lowercase(Locale.ENGLISH)) {
            "improvement" -> ZCRMForecast.PredictionAnalysis.Type.IMPROVEMENT
            "reason_for_gap" -> ZCRMForecast.PredictionAnalysis.Type.REASON_FOR_GAP
            else -> ZCRMForecast.PredictionAnalysis.Type.UNHANDLED
        }
        // The quota passed in is stored on each finding, and entitiesPath later reads it from
        // there.
        return ZCRMForecast.PredictionAnalysis(
            json.getString("id").toLong(), quota, type,
            optString(json, "description"),
            optLong(json, "record_count"),
            optLong(json, "hierarchy_count"),
            optDouble(json, "gap_percentage"),
            optDouble(json, "current_value"),
            optDouble(json, "previous_value"),
            optDouble(json, "predicted_value"),
            optDouble(json, "low_value_deal_win_rate"),
            optDouble(json, "high_value_deal_win_rate"),
            optString(json, "segment_name"),
            optString(json, "segment_first_value"),
            optString(json, "segment_second_value")
        )
    }

    private fun getPredictionAnalysisEntity(json: JSONObject): ZCRMForecast.PredictionAnalysisEntity {
        // resource_id is required. resource_type may be null and is passed unchanged to
        // ResourceType.getValue.
        if (json.isNull("resource_id")) throw ZCRMSDKException("Prediction analysis entity resource_id is null")
        return ZCRMForecast.PredictionAnalysisEntity(
            json.getString("resource_id").toLong(),
            ZCRMForecast.PredictionAnalysisEntity.ResourceType.getValue(optString(json, "resource_type"))
        )
    }

    /**
     * Builds a user reference from the required id and name. Used for the creator, the modifier
     * and the user, reporting_to and parent_item of forecast data.
     */
    private fun getUser(userJson: JSONObject): ZCRMUserDelegate {
        if(userJson.isNull("id")) {
            throw ZCRMSDKException("Created by User id is null")
        }

        if(userJson.isNull("name")) {
            throw ZCRMSDKException("Created by User name is null")
        }
        return ZCRMUserDelegate(
            userJson.getString("id").toLong(),
            userJson.getString("name"),
        )
    }

    /**
     * Reads forecast_configuration and requires its id, model, hierarchy, forecast_types and
     * fiscal_year. Model and hierarchy go to the shared parsers, the type list to getForecastTypes
     * and the fiscal year to CommonUtil.parseFiscalYear.
     */
    fun getForecastConfiguration(json: JSONObject): ZCRMForecast.Configuration {
        val nullableJSONObject = NullableJSONObject(json)
        if (nullableJSONObject.isNull("forecast_configuration")) {
            throw ZCRMSDKException("Forecast Configuration is null")
        }
        val configJson = nullableJSONObject.getJSONObject("forecast_configuration")!!
        if(configJson.isNull("id")) {
            throw ZCRMSDKException("id is null")
        }

        if(configJson.isNull("model")) {
            throw ZCRMSDKException("model is null")
        }

        if(configJson.isNull("hierarchy")) {
            throw ZCRMSDKException("hierarchy is null")
        }

        if(configJson.isNull("forecast_types")) {
            throw ZCRMSDKException("forecast_types is null")
        }

        if(configJson.isNull("fiscal_year")) {
            throw ZCRMSDKException("fiscal_year is null")
        }

        return ZCRMForecast.Configuration(
            configJson.getString("id").toLong(),
            getForecastModel(configJson.getJSONObject("model")),
            getForecastHierarchy(configJson.getJSONObject("hierarchy")),
            getForecastTypes(configJson.getJSONArray("forecast_types")),
            CommonUtil.parseFiscalYear(configJson.getJSONObject("fiscal_year")),
        )
    }

    /**
     * Fetches the single configuration object with getAPIResponse rather than the bulk form, and
     * caches the raw answer before parsing it.
     */
    fun getConfigurationFromServer(dataCallback: DataCallback<APIResponse, ZCRMForecast.Configuration>) {
        this.jsonRootKey = "Forecasts"
        this.urlPath = "settings/forecast_configuration"
        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    if (isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                    }
                    val forecastConfiguration = try {
                        getForecastConfiguration(response.responseJSON)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    } catch(e: ZCRMSDKException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(e)
                        return
                    }
                    dataCallback.completed(response, forecastConfiguration)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    dataCallback.failed(ex)
                }
            })
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    /**
     * Cache-first. On a hit the JSON is wrapped in an APIResponse with the Forecasts root key; on
     * a miss getConfigurationFromServer runs.
     */
    fun getConfiguration(dataCallback: DataCallback<APIResponse, ZCRMForecast.Configuration>) {
        if(CommonUtil.useCache(cacheFlavour)) {
            this.jsonRootKey = "Forecasts"
            this.urlPath = "settings/forecast_configuration"

            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    val forecastConfiguration = try {
                        getForecastConfiguration(responseJSON)
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    }
                    dataCallback.completed(APIResponse(responseJSON, jsonRootKey), forecastConfiguration)
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    getConfigurationFromServer(dataCallback)
                }
            })
        } else {
            this.getConfigurationFromServer(dataCallback)
        }
    }

    /**
     * Every element must hold id, name, value and a field object, and one null key fails the whole
     * configuration. Returns a read-only copy.
     */
    private fun getForecastTypes(configJson: JSONArray): List<ZCRMForecast.Type> {
        val list = mutableListOf<ZCRMForecast.Type>()
        (0 until configJson.length()).forEach { i ->
            val typeJson = configJson.getJSONObject(i)
            if(typeJson.isNull("id")) {
                throw ZCRMSDKException("id is null")
            }

            if(typeJson.isNull("name")) {
                throw ZCRMSDKException("name is null")
            }

            if(typeJson.isNull("value")) {
                throw ZCRMSDKException("value is null")
            }

            if(typeJson.isNull("field")) {
                throw ZCRMSDKException("field is null")
            }

            list += ZCRMForecast.Type(
                id = typeJson.getString("id").toLong(),
                name = typeJson.getString("name"),
                value = typeJson.getString("value"),
                field = getField(typeJson.getJSONObject("field"))
            )
        }
        return list.toList()
    }

    /**
     * Bridges the callback-based forecast fetch to a coroutine. It suspends until the callback
     * runs, then returns true only when the status is CURRENT, or rethrows the failure.
     */
    suspend fun isForecastStatusComplete(id: Long): Boolean = suspendCoroutine { cont ->
        ZCRMForecastUtil.getForecast(id, null, object : DataCallback<APIResponse, ZCRMForecast> {
            override fun completed(
                response: APIResponse,
                entity: ZCRMForecast
            ) {
                cont.resume(entity.status == ZCRMForecast.Status.CURRENT)
            }

            override fun failed(ex: ZCRMException) {
                cont.resumeWithException(ex)
            }

        })
    }

    /**
     * True when any forecast in any group has status CURRENT; an empty map gives false. A failure
     * is rethrown to the caller.
     */
    suspend fun isForecastsStatusComplete(): Boolean = suspendCoroutine { cont ->
        ZCRMForecastUtil.getForecasts(callback = object : DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>> {
            override fun completed(
                response: BulkAPIResponse,
                entity: Map<ZCRMForecastGroup, List<ZCRMForecast>>
            ) {
                cont.resume(entity.values.flatten().any { it.status == ZCRMForecast.Status.CURRENT })
            }

            override fun failed(ex: ZCRMException) {
                cont.resumeWithException(ex)
            }

        })
    }

    /**
     * This method is used to fetch forecast details from server.
     *
     * @param id Unique identifier for the Forecast
     * @param criteria criteria for filtering forecasts
     * @param dataCallback the method to trigger on API Success/Failure
     */
    fun getForecastFromServer(id: Long, criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, dataCallback: DataCallback<APIResponse, ZCRMForecast>) {
        // The id becomes part of the path, so 42 gives Forecasts/42 and each forecast has its own
        // cache key.
        this.jsonRootKey = "Forecasts"
        this.urlPath = "${jsonRootKey}/$id"

        criteria?.filterCriteriaQuery?.let { filters ->
            requestQueryParams.put("filters", filters)
        }

        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    if (isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(urlPath, requestQueryParams), response.responseJSON, cacheValidityInHours)
                    }
                    try {
                        // The single-forecast answer is parsed with the same grouping parser as
                        // the list, and its first forecast is returned.
                        val json = getForecasts(NullableJSONObject(response.responseJSON))
                        // An empty map means no forecast came back for the id. That case is
                        // reported as INVALID_DATA instead of letting first throw.
                        if(json.keys.isEmpty() && json.values.flatten().isEmpty()) {
                            dataCallback.failed(ZCRMException("INVALID_DATA", "The given id seems to be invalid."))
                            return
                        }
                        // Groups keep their first-seen order, so this is the first forecast of the
                        // first group.
                        dataCallback.completed(response, json.values.flatten().first())
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    } catch(e: ZCRMSDKException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(e)
                        return
                    }
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    dataCallback.failed(ex)
                }
            })
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    /**
     * This method is used to fetch forecast details from cache db or server.
     *
     * @param id Unique identifier for the Forecast
     * @param criteria criteria for filtering forecasts
     * @param dataCallback the method to trigger on API Success/Failure
     */
    fun getForecast(id: Long, criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, dataCallback: DataCallback<APIResponse, ZCRMForecast>) {
        // The cache-first version. The path and filters match getForecastFromServer, so a hit uses
        // the entry that method stored.
        if (CommonUtil.useCache(cacheFlavour)) {
            this.jsonRootKey = "Forecasts"
            this.urlPath = "${jsonRootKey}/$id"

            criteria?.filterCriteriaQuery?.let { filters ->
                requestQueryParams.put("filters", filters)
            }

            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, key: String) {
                    try {
                        val json = getForecasts(NullableJSONObject(responseJSON))
                        if(json.keys.isEmpty() && json.values.flatten().isEmpty()) {
                            dataCallback.failed(ZCRMException("INVALID_DATA", "The given id seems to be invalid."))
                            return
                        }
                        dataCallback.completed(APIResponse(responseJSON, jsonRootKey), json.values.flatten().first())
                    } catch (e: JSONException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    } catch(e: ZCRMSDKException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(e)
                        return
                    }
                }

                override fun failed(ex: ZCRMException) {
                    ZCRMLogger.logError(ex)
                    getForecastFromServer(id, criteria, dataCallback)
                }
            })
        } else {
            this.getForecastFromServer(id, criteria, dataCallback)
        }
    }


    /**
     * Looks up the cache entry for the current urlPath and requestQueryParams. A hit calls
     * completed with the JSON and jsonRootKey, and a miss calls failed with ZCRMSDKException;
     * every caller here treats that as a signal to try the server.
     */
    private fun getResponseFromDB(dataCallback: DataCallback<JSONObject, String>) {
        try {
            ZCRMLogger.logInfo("Getting Response from Cache.")
            val cacheDBHandler = CacheDBHandler()
            val jsonObject = cacheDBHandler.fetchAnalyticsData(getURL(urlPath, requestQueryParams))
            jsonObject?.let {
                dataCallback.completed(jsonObject, jsonRootKey)
            } ?: run {
                dataCallback.failed(ZCRMSDKException("ZCRM DB - Data NOT Available"))
            }
        } catch (e: ZCRMException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    /**
     * Builds the cache key. Filters are removed from a copy, the rest goes through
     * CommonUtil.getURL, and filters are appended afterwards as given. Working on a copy leaves
     * the caller's requestQueryParams intact. Example: {filters: F} gives url?filters=F, and
     * {page: 1, filters: F} gives the built URL followed by &filters=F.
     */
    private fun getURL(urlPath: String, requestParams: JSONObject): String {
        val localParams = JSONObject(requestParams.toString())
        localParams.remove("filters")
        var url = CommonUtil.getURL(urlPath, localParams)
        if (requestParams.has("filters")) {
            val query = "filters=${requestParams.getString("filters")}"
            // length counts filters too, so a value greater than 1 means at least one other param
            // went through CommonUtil.getURL.
            url = if (requestParams.length() > 1) "$url&$query" else "$url?$query"
        }
        return url
    }

}
