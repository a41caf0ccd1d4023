/*
 * Reads and updates voice-of-customer analytics from CRM internal endpoints: dashboards, their
 * component metadata, component data maps, per-record components and surveys. It turns JSON
 * responses into SDK model objects. Each public getter first tries a cached response keyed by the
 * request URL, which it reads through getResponseFromDB. If that fails, it calls the matching
 * FromServer method, which sends the request and usually stores the raw response again under the
 * same URL. One handler instance holds the request state in jsonRootKey, urlPath, requestMethod,
 * requestQueryParams and requestBody. Every entry point must set that state before getURL or
 * APIRequest read it, so one instance should not run overlapping requests.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponent
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponentMeta
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponentMetaDelegate
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.crud.ZSurvey
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

/**
 * Inherits the request state (urlPath, requestMethod, requestBody, requestQueryParams, apiVersion)
 * from CommonAPIHandler and fills it per call. APIRequest receives `this` and builds the HTTP call
 * from those fields.
 */
internal class VOCDashboardAPIHandler: CommonAPIHandler() {

    /**
     * Passed to CommonUtil.useCache to choose cache-first or server-only, and handed to every
     * APIRequest this class creates.
     */
    private var cacheFlavour: CommonUtil.CacheFlavour
    /**
     * Absolute prefix that urlPath is appended to in getURL. It ends with a slash, so the relative
     * paths in URLPath have no leading slash.
     */
    private var baseUrl: String

    init {
        apiVersion = APIConstants.API_VERSION_4
        cacheFlavour = CommonUtil.CacheFlavour.URL_VS_RESPONSE

        // Read once at construction, so a later change to ZCRMSDKClient.configs does not reach a
        // handler that already exists.
        baseUrl = "${ZCRMSDKClient.configs.apiBaseURL}/crm/${ZCRMSDKClient.configs.apiVersion}/"
    }

    /**
     * Placeholder until an entry point assigns a real key. getResponseFromDB forwards the current
     * value as the rootKey of cached responses.
     */
    override var jsonRootKey: String = "noRootKey"
    /**
     * Both this flag and configs.isCachingEnabled must be true before any server response is
     * written to CacheDBHandler.
     */
    override var isCacheable: Boolean = true

    /**
     * Adds every entry of requestQueryParamsAsMap to the caller's builder and returns that same
     * builder, so parameters set by getRecordComponent become part of the URL.
     */
    private fun getQueryParams(httpUrl: HttpUrl.Builder): HttpUrl.Builder {

        val queryParams = requestQueryParamsAsMap()
        for (param in queryParams.keys) {
            httpUrl.addQueryParameter(param, queryParams[param])
        }

        return httpUrl
    }

    /**
     * Builds the full request URL, which also serves as the cache key for reads, inserts and
     * deletes. It must run only after urlPath and the query parameters for the current request are
     * set. Otherwise a cached entry would be filed under another request's URL.
     */
    internal fun getURL(): String {
        // The `!!` throws a NullPointerException when baseUrl plus urlPath is not a parseable
        // HTTP(S) URL.
        val httpUrl = (baseUrl + urlPath).toHttpUrlOrNull()!!.newBuilder()

        // The Request wrapper changes nothing, so request.url is the HttpUrl just built with its
        // query string.
        val request = Request.Builder().url(getQueryParams(httpUrl = httpUrl).build()).build()

        return request.url.toString()
    }

    /**
     * Converts the surveys array into ZSurvey objects. A missing array gives an empty list. An
     * entry without value or name aborts the whole parse with a ZCRMSDKException. For example,
     * {"value":"1001","name":"Q"} gives ZSurvey(id = 1001, name = "Q").
     */
    private fun getZSurveys(responseJSON: NullableJSONObject): List<ZSurvey> {
        val zSurveys: MutableList<ZSurvey> = mutableListOf()

        val surveyDatas = responseJSON.getJSONArray(key = JSONKeys.surveys)

        if (surveyDatas != null) {
            for (i in 0 until surveyDatas.length()) {
                val surveyObject = surveyDatas.getJSONObject(i)

                if (surveyObject.isNull(JSONKeys.value) ) {
                    throw ZCRMSDKException("VOC Survey value is null")
                }
                if (surveyObject.isNull(JSONKeys.name)) {
                    throw ZCRMSDKException("VOC Survey name is null")
                }

                // The id arrives as a string. A value that is not a number makes toLong throw
                // NumberFormatException, which is not a ZCRMException.
                val surveyId = surveyObject.getString(JSONKeys.value).toLong()
                val surveyName = surveyObject.getString(JSONKeys.name)

                val zSurvey = ZSurvey(id = surveyId, name = surveyName)
                zSurveys.add(zSurvey)
            }
        }

      return  zSurveys
    }

    /**
     * Thin delegate, so every criteria block in this handler is parsed by the same CommonUtil
     * routine.
     */
    private fun getZCRMCriteria(criteriaJSON: JSONObject): ZCRMQuery.Companion.ZCRMCriteria{
        return CommonUtil.getZCRMCriteria(criteriaJSON = criteriaJSON)
    }

    /**
     * Builds a dashboard Configuration. module, based_on and grouping are required and checked up
     * front. data_source, the four criteria objects and excluded_keywords are optional and set
     * only when present. It serves both default_configuration and computing_configuration.
     */
    private fun getVOCConfiguration(configJSON: JSONObject): ZCRMVOCDashboard.Configuration {

        val configObject = NullableJSONObject(configJSON)

        if (configObject.isNull(key = JSONKeys.module)) {
            throw ZCRMSDKException("VOC Dashboard configuration module is null")
        }
        if (configObject.isNull(key = JSONKeys.basedOn)) {
            throw ZCRMSDKException("VOC Dashboard based on is null")
        }
        if (configObject.isNull(key = JSONKeys.grouping)) {
            throw ZCRMSDKException("VOC Dashboard configuration grouping is null")
        }

        // Safe to force-unwrap because the isNull check on module above already threw if it was
        // absent.
        val moduleObject = configObject.getJSONObject(key = JSONKeys.module)!!

        if (moduleObject.isNull(JSONKeys.api_name)) {
            throw ZCRMSDKException("VOC Dashboard module name is null")
        }
        val moduleName = moduleObject.getString(JSONKeys.api_name)

        // Enum lookup by the uppercased string. A value such as "abc" becomes "ABC", and if no
        // constant has that name the result is UNHANDLED. Locale.ENGLISH keeps case mapping
        // independent of the device locale.
        val basedOn = try {
            CommonUtil.Voc.BasedOn.valueOf(
                configObject.getString(key = JSONKeys.basedOn)!!
                    .uppercase(Locale.ENGLISH)
            )
        } catch (e: IllegalArgumentException) {
            CommonUtil.Voc.BasedOn.UNHANDLED
        }

        val grouping = try {
            CommonUtil.Voc.Grouping.valueOf(
                configObject.getString(key = JSONKeys.grouping)!!
                    .uppercase(Locale.ENGLISH)
            )
        } catch (e: IllegalArgumentException) {
            CommonUtil.Voc.Grouping.UNHANDLED
        }

        val configObj = ZCRMVOCDashboard.Configuration(
            moduleApiName = moduleName,
            basedOn = basedOn,
            grouping = grouping
        )

        // Each entry maps on its own, so an unknown source becomes UNHANDLED in its slot instead
        // of dropping or failing the list. The list keeps the server's order and duplicates.
        val dataSourceJSON = configObject.getJSONArray(key = JSONKeys.dataSource)
        if (dataSourceJSON != null) {
            val dataSource = mutableListOf<CommonUtil.Voc.DataSource>()
            for (i in 0 until dataSourceJSON.length()) {
                val source = dataSourceJSON.getString(i)
                dataSource.add(
                    try {
                        CommonUtil.Voc.DataSource.valueOf(source.uppercase(Locale.ENGLISH))
                    } catch (e: IllegalArgumentException) {
                        CommonUtil.Voc.DataSource.UNHANDLED
                    }
                )
            }

            configObj.dataSource = dataSource
        }

        // Each criteria key is independent. A missing key leaves that Configuration property at
        // its default. emailCriteria is read here, but getConfigurationAsJson does not write it
        // back.
        val timeCriteriaJSON = configObject.getJSONObject(key = JSONKeys.timeCriteria)
        if (timeCriteriaJSON != null) {
            configObj.timeCriteria = getZCRMCriteria(criteriaJSON = timeCriteriaJSON)
        }

        val emailCriteriaJSON = configObject.getJSONObject(key = JSONKeys.emailCriteria)
        if (emailCriteriaJSON != null) {
            configObj.emailCriteria = getZCRMCriteria(criteriaJSON = emailCriteriaJSON)
        }

        val entityCriteriaJSON = configObject.getJSONObject(key = JSONKeys.entityCriteria)
        if (entityCriteriaJSON != null) {
            configObj.entityCriteria = getZCRMCriteria(criteriaJSON = entityCriteriaJSON)
        }

        val zohoSurveyCriteriaJSON = configObject.getJSONObject(key = JSONKeys.zohoSurveyCriteria)
        if (zohoSurveyCriteriaJSON != null) {
            configObj.zohoSurveyCriteria = getZCRMCriteria(criteriaJSON = zohoSurveyCriteriaJSON)
        }

        // Only String elements are kept. Numbers, objects or JSON null inside excluded_keywords
        // are skipped silently through the `as?` cast, so ["a", 5, "b"] becomes ["a", "b"].
        val excludedKeywordsJSON = configObject.getJSONArray(key = JSONKeys.excludedKeywords)

        if (excludedKeywordsJSON != null) {
            val excludedKeywords = mutableListOf<String>()

            for (i in 0 until excludedKeywordsJSON.length()) {
                val keyword = excludedKeywordsJSON.get(i) as? String

                keyword?.let { excludedKeywords.add(element = it) }
            }

            configObj.excludedKeywords = ArrayList(excludedKeywords)
        }

        return configObj
    }

    /**
     * Reads grand-total aggregates from the "T" entry of data_map. It returns null, not an empty
     * list, when "T" is absent or null, so callers can tell "no total" from "total with no
     * aggregates".
     */
    private fun getVerticalGroupingTotalAggregate(dataMapObj: JSONObject): List<ZCRMDashboardComponent.Companion.Aggregate>? {

        var verticalGroupingTotalAggregate: MutableList<ZCRMDashboardComponent.Companion.Aggregate>? = null

        val totalJSON = if (dataMapObj.isNull("T")) null else dataMapObj.getJSONObject("T")
        // dataMapObj is a plain JSONObject here, so a "T" object without an aggregates array makes
        // org.json getJSONArray throw JSONException instead of returning null.
        val aggregates = if (totalJSON == null) null else totalJSON.getJSONArray(JSONKeys.aggregates)

        if (aggregates != null) {
            verticalGroupingTotalAggregate =  mutableListOf()
            for (i in 0 until aggregates.length()) {
                val zcrmAggregate = ZCRMDashboardComponent.Companion.Aggregate()
                val aggregateJSON = NullableJSONObject(aggregates.getJSONObject(i))

                if (aggregateJSON.isNull(key = JSONKeys.label)) {
                    throw ZCRMSDKException("Aggregate label is null")
                }
                val aggregateLabel = aggregateJSON.getString(key = JSONKeys.label)!!

                zcrmAggregate.label = aggregateLabel
                zcrmAggregate.value = aggregateJSON.getDouble(key = JSONKeys.value)

                verticalGroupingTotalAggregate.add(zcrmAggregate)
            }
        }

        return verticalGroupingTotalAggregate
    }

    /**
     * Builds one grouping node recursively. Its label, value and key come from
     * verticalGroupingsJSON. Its aggregates are looked up in the shared data_map under the node's
     * key, and child nodes come from the groupings array. The same dataMapJSON passes down every
     * level, because all keys share one data_map.
     */
    private fun getVerticalGrouping(verticalGroupingsJSON: NullableJSONObject, dataMapJSON: JSONObject): ZCRMDashboardComponent.Companion.VerticalGrouping {
        val dataMapObj = NullableJSONObject(dataMapJSON)

        val verticalGrouping = ZCRMDashboardComponent.Companion.VerticalGrouping()

        if (verticalGroupingsJSON.isNull(key = JSONKeys.label)) {
            throw ZCRMSDKException("VOC Dashboard data vertical grouping label is null")
        }
        val label = verticalGroupingsJSON.getString(key = JSONKeys.label)!!
        verticalGrouping.label = label
        // A bare dash label is shown as the SDK's custom "none" string instead of a literal "-".
        if (verticalGrouping.label == "-") {
            verticalGrouping.label = APIConstants.analyticsCustomString.none
        }

        // value is optional and may stay null. Only label is required.
        verticalGrouping.value = verticalGroupingsJSON.getString(key = JSONKeys.value)

        // With no key, the node gets no aggregates, but its sub-groupings are still parsed. For
        // example, key "k1" with data_map {"k1":{"aggregates":[{"label":"Count","value":"12"}]}}
        // adds the aggregate Count = 12.0.
        if (!verticalGroupingsJSON.isNull(key = JSONKeys.key)) {
            val key = verticalGroupingsJSON.getString(key = JSONKeys.key)!!
            verticalGrouping.key = key

            // A key with no matching data_map entry leaves aggregates empty without raising an
            // error.
            val dataMap = dataMapObj.getJSONObject(key = key)
            val aggregates = if (dataMap == null) null else dataMap.getJSONArray(JSONKeys.aggregates)

            if (aggregates != null) {
                for (i in 0 until  aggregates.length()) {
                    val aggregate = ZCRMDashboardComponent.Companion.Aggregate()
                    val json = NullableJSONObject(aggregates.getJSONObject(i))

                    if (json.isNull(key = JSONKeys.label)) {
                        throw ZCRMSDKException("Aggregate label is null")
                    }

                    aggregate.label = json.getString(key = JSONKeys.label)!!
                    val value = json.getString(key = JSONKeys.value)
                    aggregate.value = value?.toDoubleOrNull()
                    verticalGrouping.aggregates.add(aggregate)
                }
            }
        }

        // Recursion depth follows the nesting of the JSON. Each child is parsed through this
        // method and gets the same treatment of "-" labels and data_map lookups.
        if (!verticalGroupingsJSON.isNull(key = JSONKeys.groupings)) {
            val subGroupingJSONDataArray = verticalGroupingsJSON.getJSONArray(key = JSONKeys.groupings)

            if (subGroupingJSONDataArray != null) {
                var subGrouping: MutableList<ZCRMDashboardComponent.Companion.VerticalGrouping>? = null

                for (i in 0 until subGroupingJSONDataArray.length()) {
                    if (subGrouping == null) {
                        subGrouping = mutableListOf()
                    }

                     subGrouping.add(
                         getVerticalGrouping(
                             verticalGroupingsJSON = NullableJSONObject(subGroupingJSONDataArray.getJSONObject(i)
                             ),
                             dataMapJSON = dataMapJSON
                         )
                     )
                }

                // An empty groupings array leaves subGrouping null, so the node's subGrouping is
                // null rather than an empty list.
                verticalGrouping.subGrouping = subGrouping?.let { ArrayList(it) }
            }
        }

        return verticalGrouping
    }


    /**
     * Joins component metadata with a data_map response. Record lookups pass their own
     * entityDetails, and dashboard lookups use the default taken from componentMeta.
     */
    private fun getZCRMVOCComponent(
        componentMeta: ZCRMVOCComponentMeta,
        entityDetails: ZCRMVOCComponentMeta.EntityDetails = componentMeta.entityDetails,
        responseJSON: NullableJSONObject
    ): ZCRMVOCComponent {

        // Every descriptive field is copied from the metadata, so the returned component matches
        // the meta that requested it even when the response has no data_map.
        val component = ZCRMVOCComponent(id = componentMeta.id, apiName = componentMeta.apiName)

        component.entityDetails = entityDetails
        component.name = componentMeta.name
        component.aggregateFunctions = componentMeta.aggregateFunctions
        component.cohortTimeRange = componentMeta.cohortTimeRange
        component.parentComponent = componentMeta.parentComponent
        component.description = componentMeta.description
        component.entityCriteria = componentMeta.entityCriteria
        component.groupBy = componentMeta.groupBy
        component.responseCriteria = componentMeta.responseCriteria
        component.type = componentMeta.type
        component.visualizationIndex = componentMeta.visualizationIndex
        component.visualizationColorPalette = componentMeta.visualizationColorPalette

        // When data_map is missing, the component is returned with metadata only and
        // verticalGroupings left unchanged.
        val dataMapJSON = responseJSON.getJSONObject(key = JSONKeys.dataMap)

        if (dataMapJSON != null)
        {
            // Once data_map is present, vertical_groupings is required. The total under "T" stays
            // optional.
            if (dataMapJSON.isNull(JSONKeys.verticalGroupings)) {
                throw ZCRMSDKException("VOC Dashboard data vertical groupings is null")
            }

               // The grand total and each top-level grouping read the same data_map. Groupings
               // find their aggregates by key, and the total sits under "T".
               val verticalGroupingTotalAggregate = getVerticalGroupingTotalAggregate(dataMapObj = dataMapJSON)
               val verticalGroupings = mutableListOf<ZCRMDashboardComponent.Companion.VerticalGrouping>()

                val verticalGroupingsDataArray = dataMapJSON.getJSONArray(JSONKeys.verticalGroupings)

                for (i in  0 until verticalGroupingsDataArray.length()) {
                    verticalGroupings.add(element = getVerticalGrouping(
                        verticalGroupingsJSON = NullableJSONObject(verticalGroupingsDataArray.getJSONObject(i)),
                        dataMapJSON = dataMapJSON
                    ))
                }

                component.verticalGroupings = verticalGroupings
                component.verticalGroupingTotalAggregate = verticalGroupingTotalAggregate
        }

        return component
    }

    /**
     * Takes the first dashboard of a voc_analytics response. An absent or empty array gives null,
     * and callers treat that as "not found".
     */
    private fun getZCRMVOCDashboard(responseJSON: NullableJSONObject): ZCRMVOCDashboard? {

        return getZCRMVOCDashboardList(responseJSON = responseJSON).getOrNull(0)
    }

    /**
     * Parses every voc_analytics entry. Thirteen required keys are checked before any value is
     * read, so a dashboard missing one fails the whole list with a ZCRMSDKException naming that
     * key. The other keys are optional and set only when present.
     */
    private fun getZCRMVOCDashboardList(responseJSON: NullableJSONObject): List<ZCRMVOCDashboard> {
        val dashboards = mutableListOf<ZCRMVOCDashboard>()

        val dataList = responseJSON.getJSONArray(key = JSONKeys.vocAnalytics)

        if (dataList != null) {
            for (i in 0 until dataList.length()) {
                val json = dataList.getJSONObject(i)
                val dashObj = NullableJSONObject(json)

                if (dashObj.isNull(key = JSONKeys.zcrmId)) {
                    throw ZCRMSDKException("VOC Dashboard id is null")
                }
                if (dashObj.isNull(key = JSONKeys.apiName)) {
                    throw ZCRMSDKException("VOC Dashboard api name is null")
                }
                if (dashObj.isNull(key = JSONKeys.displayLabel)) {
                    throw ZCRMSDKException("VOC Dashboard name is null")
                }
                if (dashObj.isNull(key = JSONKeys.description)) {
                    throw ZCRMSDKException("VOC Dashboard description is null")
                }
                if (dashObj.isNull(key = JSONKeys.active)) {
                    throw ZCRMSDKException("Is VOC Dashboard Active? is null")
                }
                if (dashObj.isNull(key = JSONKeys.createdTime)) {
                    throw ZCRMSDKException("VOC Dashboard created time is null")
                }
                if (dashObj.isNull(key = JSONKeys.createdBy)) {
                    throw ZCRMSDKException("VOC Dashboard created by is null")
                }
                if (dashObj.isNull(key = JSONKeys.modifiedTime)) {
                    throw ZCRMSDKException("VOC Dashboard modified time is null")
                }
                if (dashObj.isNull(key = JSONKeys.modifiedBy)) {
                    throw ZCRMSDKException("VOC Dashboard modified by is null")
                }
                if (dashObj.isNull(key = JSONKeys.systemGenerated)) {
                    throw ZCRMSDKException("Is VOC Dashboard system generated? is null")
                }
                if (dashObj.isNull(key = JSONKeys.computationalStatus)) {
                    throw ZCRMSDKException("VOC Dashboard computational status is null")
                }
                if (dashObj.isNull(key = JSONKeys.computedCount)) {
                    throw ZCRMSDKException("VOC Dashboard computed count is null")
                }
                if (dashObj.isNull(key = JSONKeys.defaultConfiguration)) {
                    throw ZCRMSDKException("VOC Dashboard default configuration is null")
                }

                // The id comes as a string and is converted to Long. A non-numeric id throws
                // NumberFormatException.
                val dashId = dashObj.getString(key = JSONKeys.zcrmId)!!.toLong()
                val dashApiName = dashObj.getString(key =  JSONKeys.apiName)!!
                val dashboard = ZCRMVOCDashboard(id = dashId, apiName = dashApiName)

                dashboard.name = dashObj.getString(key = JSONKeys.displayLabel)!!
                dashboard.description = dashObj.getString(key = JSONKeys.description)!!
                dashboard.isActive = dashObj.getBoolean(key = JSONKeys.active)
                dashboard.createdTime = dashObj.getString(key = JSONKeys.createdTime)!!

                // The created_by and modified_by objects must each carry an id and a name before
                // CommonUtil turns them into a user delegate.
                val createdByJSON = dashObj.getJSONObject(key = JSONKeys.createdBy)!!
                if (createdByJSON.isNull(JSONKeys.zcrmId)) {
                    throw ZCRMSDKException("VOC Dashboard created by id is null")
                }
                if (createdByJSON.isNull(JSONKeys.name)) {
                    throw ZCRMSDKException("VOC Dashboard created by name is null")
                }
                dashboard.createdBy =  CommonUtil.getZCRMUserDelegate(createdByJSON)

                dashboard.modifiedTime = dashObj.getString(key = JSONKeys.modifiedTime)!!

                val modifiedByJSON = dashObj.getJSONObject(key = JSONKeys.modifiedBy)!!
                if (modifiedByJSON.isNull(JSONKeys.zcrmId)) {
                    throw ZCRMSDKException("VOC Dashboard modified by id is null")
                }
                if (modifiedByJSON.isNull(JSONKeys.name)) {
                    throw ZCRMSDKException("VOC Dashboard modified by name is null")
                }
                dashboard.modifiedBy = CommonUtil.getZCRMUserDelegate(modifiedByJSON)

                // last_synced_time is optional and may stay null, unlike created_time and
                // modified_time.
                dashboard.lastSyncedTime = dashObj.getString(key = JSONKeys.lastSyncedTime)
                dashboard.isSystemGenerated = dashObj.getBoolean(key = JSONKeys.systemGenerated)

                // display_details is optional. When it is present, survey_common_question inside
                // it is required.
                val displayDetailsJSON = dashObj.getJSONObject(key = JSONKeys.displayDetails)

                if (displayDetailsJSON != null) {
                    if (displayDetailsJSON.isNull(JSONKeys.surveyCommonQuestion)) {
                        throw ZCRMSDKException("VOC Dashboard display details survey common question is null")
                    }

                    dashboard.surveyCommonQuestion = displayDetailsJSON.getString(JSONKeys.surveyCommonQuestion)
                }

                val timeRangeJSON = dashObj.getJSONObject(key = JSONKeys.lastComputationPeriod)

                // An empty {} for last_computation_period counts as absent. Only a non-empty
                // object must carry both from and to.
                if (timeRangeJSON != null && timeRangeJSON.length() != 0) {
                    if (timeRangeJSON.isNull(JSONKeys.from)) {
                        throw ZCRMSDKException("VOC Dashboard time range from is null")
                    }
                    if (timeRangeJSON.isNull(JSONKeys.to)) {
                        throw ZCRMSDKException("VOC Dashboard time range to is null")
                    }

                    val timeRangeFrom = timeRangeJSON.getString(JSONKeys.from)
                    val timeRangeTo = timeRangeJSON.getString(JSONKeys.to)

                    dashboard.lastComputationPeriod =
                        ZCRMVOCDashboard.ComputationPeriod(from = timeRangeFrom, to = timeRangeTo)
                }

                // Same uppercase-and-lookup pattern as the configuration enums. An unknown status
                // becomes UNHANDLED instead of failing the dashboard.
                dashboard.computationalStatus = try {
                    CommonUtil.Voc.ComputationalStatus.valueOf(
                        dashObj.getString(key = JSONKeys.computationalStatus)!!
                            .uppercase(Locale.ENGLISH)
                    )
                } catch (e: IllegalArgumentException) {
                    CommonUtil.Voc.ComputationalStatus.UNHANDLED
                }

                // Presence was checked above, so the `!!` only guards against a type mismatch
                // returned as null by NullableJSONObject.
                dashboard.computedCount = dashObj.getInt(key = JSONKeys.computedCount)!!

                // The default configuration is required and parsed by getVOCConfiguration, so its
                // module, based_on and grouping must also be present or the dashboard fails.
                val defaultConfigJSON = dashObj.getJSONObject(key = JSONKeys.defaultConfiguration)!!
                dashboard.defaultConfig = getVOCConfiguration(configJSON = defaultConfigJSON)

                // computing_configuration is optional. updateDashboard later replaces this
                // property locally with the configuration it sent.
                val computingConfigJSON = dashObj.getJSONObject(key = JSONKeys.computingConfiguration)

                if (computingConfigJSON != null) {
                    dashboard.computingConfig = getVOCConfiguration(configJSON = computingConfigJSON)
                }

                // dashboardType stays unset when the key is missing. An unrecognized value becomes
                // UNHANDLED.
                val dashTypeString = dashObj.getString(key = JSONKeys.dashboardType)

                if (dashTypeString != null) {
                    dashboard.dashboardType = try {
                        CommonUtil.Voc.DashboardType.valueOf(dashTypeString.uppercase(Locale.ENGLISH))
                    } catch (e: IllegalArgumentException) {
                        CommonUtil.Voc.DashboardType.UNHANDLED
                    }
                }

                // When feature_dependency is present, status is required. A missing feature object
                // leaves dependentFeatureApiName null. A feature object without api_name makes
                // org.json getString throw.
                val featureDependencyObject = dashObj.getJSONObject(key = JSONKeys.featureDependency)

                if (featureDependencyObject != null) {

                    if (featureDependencyObject.isNull(JSONKeys.status)) {
                        throw ZCRMSDKException("VOC Dashboard feature dependency status is null")
                    }

                    dashboard.dependentFeatureApiName =
                        featureDependencyObject.optJSONObject(JSONKeys.feature)?.getString(JSONKeys.apiName)

                    dashboard.dependentFeatureStatus = try {
                        CommonUtil.Voc.FeatureStatus.valueOf(
                            featureDependencyObject.getString(JSONKeys.status)
                                .uppercase(Locale.ENGLISH)
                        )
                    } catch (e: IllegalArgumentException) {
                        CommonUtil.Voc.FeatureStatus.UNHANDLED
                    }
                }

                dashboards.add(element = dashboard)
            }
        }

        return dashboards
    }

    /**
     * Single-item variant of getZCRMVOCComponentsMeta. It tags the result with the dashboard's id
     * and name and returns the first entry, or null if the array under rootKey is empty or
     * missing.
     */
    private fun getZCRMVOCComponentMeta(
        dashboard: ZCRMVOCDashboard,
        rootKey: String,
        responseJSON: NullableJSONObject
    ): ZCRMVOCComponentMeta? {

        return getZCRMVOCComponentsMeta(
            entityDetails = ZCRMVOCComponentMeta.EntityDetails.Dashboard(
                id = dashboard.id,
                name = dashboard.name
            ),
            rootKey = rootKey,
            responseJSON = responseJSON
        ).getOrNull(0)
    }

    /**
     * Parses the component metadata array found under rootKey. Every entry receives the same
     * entityDetails. That is a Dashboard for dashboard lookups and RecordComponentMeta for record
     * components. Seven keys are required per entry. group_by, both criteria, cohort_time_range,
     * parent_component and render_mode are optional.
     */
    internal fun getZCRMVOCComponentsMeta(
        entityDetails: ZCRMVOCComponentMeta.EntityDetails,
        rootKey: String, responseJSON: NullableJSONObject
    ): List<ZCRMVOCComponentMeta> {
        val componentsMeta = mutableListOf<ZCRMVOCComponentMeta>()

        // rootKey is a parameter rather than jsonRootKey, because the same parser serves
        // voc_analytics_components and voc_entity_analytics_components.
        val componentDataArray = responseJSON.getJSONArray(key = rootKey)

        if (componentDataArray != null) {
            for (i in 0 until componentDataArray.length()) {

                val json = NullableJSONObject(componentDataArray.getJSONObject(i))

                // Any missing required key aborts the whole list, so one malformed component means
                // no metadata is returned.
                if (json.isNull(key = JSONKeys.zcrmId)) {
                    throw ZCRMSDKException("VOC Dashboard component id is null")
                }
                if (json.isNull(key = JSONKeys.apiName)) {
                    throw ZCRMSDKException("VOC Dashboard component api name is null")
                }
                if (json.isNull(key = JSONKeys.displayLabel)) {
                    throw ZCRMSDKException("VOC Dashboard component name is null")
                }
                if (json.isNull(key = JSONKeys.description)) {
                    throw ZCRMSDKException("VOC Dashboard description is null")
                }
                if (json.isNull(key = JSONKeys.type)) {
                    throw ZCRMSDKException("VOC Dashboard component type is null")
                }
                if (json.isNull(key = JSONKeys.visualizeProperty)) {
                    throw ZCRMSDKException("VOC Dashboard component visualization property is null")
                }
                if (json.isNull(key = JSONKeys.aggregateFunctions)) {
                    throw ZCRMSDKException("VOC Dashboard component aggregate functions is null")
                }

                val id = json.getString(key = JSONKeys.zcrmId)!!.toLong()
                val apiName = json.getString(key = JSONKeys.apiName)!!

                val component = ZCRMVOCComponentMeta(
                    id = id,
                    apiName = apiName
                )

                val name = json.getString(key = JSONKeys.displayLabel)!!
                val description = json.getString(key = JSONKeys.description)!!
                // The type string is uppercased and matched against CommonUtil.Voc.Type. A value
                // with no matching constant becomes UNHANDLED.
                val type = try {
                    CommonUtil.Voc.Type.valueOf(
                        json.getString(key = JSONKeys.type)!!.uppercase(Locale.ENGLISH)
                    )
                } catch (e: IllegalArgumentException) {
                    CommonUtil.Voc.Type.UNHANDLED
                }
                // visualization_property must contain both index and color_palette. The literal
                // "color_palette" below is the same string as JSONKeys.colorPalette.
                val visualizationObject = json.getJSONObject(key = JSONKeys.visualizeProperty)!!

                if (visualizationObject.isNull(JSONKeys.index)) {
                    throw ZCRMSDKException("VOC Dashboard component visualization index is null")
                }
                if (visualizationObject.isNull(JSONKeys.colorPalette)) {
                    throw ZCRMSDKException("VOC Dashboard component visualization color palette is null")
                }
                val visualizationIndex = visualizationObject.getInt(JSONKeys.index)
                val visualizationColorPalette = try {
                        CommonUtil.Voc.ColorPalette.valueOf(
                            visualizationObject.getString("color_palette").uppercase(Locale.ENGLISH)
                        )
                    } catch (e: IllegalArgumentException) {
                        CommonUtil.Voc.ColorPalette.UNHANDLED
                    }

                // The array may be empty, which gives an empty aggregateFunctions list. Each
                // element still needs operations and a field with an api_name.
                val aggregateFunctionsArray = json.getJSONArray(key = JSONKeys.aggregateFunctions)!!
                val aggregateFunctions = mutableListOf<ZCRMVOCComponentMeta.AggregateFunction>()

                for (i in 0 until aggregateFunctionsArray.length()) {

                    val aggregateFun = NullableJSONObject(aggregateFunctionsArray.getJSONObject(i))

                    if (aggregateFun.isNull(key = JSONKeys.operations)) {
                        throw ZCRMSDKException("VOC Dashboard component aggregate functions operations is null")
                    }
                    if (aggregateFun.isNull(key = JSONKeys.field)) {
                        throw ZCRMSDKException("VOC Dashboard component aggregate functions field is null")
                    }

                    // The nested loop index shadows the outer component index. That is legal in
                    // Kotlin, and the outer loop keeps its own counter.
                    val fieldObject = aggregateFun.getJSONObject(key = JSONKeys.field)!!


                    if (fieldObject.isNull(JSONKeys.apiName)) {
                        throw ZCRMSDKException("VOC Dashboard component aggregate functions field api name is null")
                    }

                    val fieldApiName = fieldObject.getString(JSONKeys.apiName)

                    // An unknown operation becomes UNHANDLED instead of failing the component.
                    val operations = try {
                      CommonUtil.Voc.Operation.valueOf(
                          aggregateFun.getString(key = JSONKeys.operations)!!.uppercase(Locale.ENGLISH)
                      )
                    } catch (e: IllegalArgumentException) {
                        CommonUtil.Voc.Operation.UNHANDLED
                    }

                    val aggregateFunction = ZCRMVOCComponentMeta.AggregateFunction(
                        fieldApiName, operations
                    )

                    // coordinate is optional. When absent, the AggregateFunction keeps whatever
                    // default coordinate its class defines.
                    val coordinate = aggregateFun.getString(key = JSONKeys.coordinate)

                    if (coordinate != null) {
                        aggregateFunction.coordinate = try {
                            CommonUtil.Voc.Coordinate.valueOf(coordinate.uppercase(Locale.ENGLISH))
                        } catch (e: IllegalArgumentException) {
                            CommonUtil.Voc.Coordinate.UNHANDLED
                        }
                    }

                    aggregateFunctions.add(element = aggregateFunction)
                }

                // group_by is optional. Each entry still needs field.api_name, and its optional
                // coordinate is parsed the same way as for aggregate functions.
                val groupByArray = json.getJSONArray(key = JSONKeys.groupBy)
                if (groupByArray != null) {
                    val groupBy = mutableListOf<ZCRMVOCComponentMeta.GroupBy>()
                    for (i in 0 until groupByArray.length()) {

                        val groupByObject = NullableJSONObject(groupByArray.getJSONObject(i))

                        if (groupByObject.isNull(key = JSONKeys.field)) {
                            throw ZCRMSDKException("VOC Dashboard component aggregate functions field is null")
                        }

                        val fieldJSON = groupByObject.getJSONObject(key = JSONKeys.field)!!

                        if (fieldJSON.isNull(JSONKeys.apiName)) {
                            throw ZCRMSDKException("VOC Dashboard component group by field api name is null")
                        }

                        val gbFieldApiName = fieldJSON.getString(JSONKeys.apiName)
                        val gb = ZCRMVOCComponentMeta.GroupBy(fieldApiName = gbFieldApiName)

                        val coordinate = groupByObject.getString(key = JSONKeys.coordinate)

                        if (coordinate != null) {
                            gb.coordinate = try {
                                CommonUtil.Voc.Coordinate.valueOf(coordinate.uppercase(Locale.ENGLISH))
                            } catch (e: IllegalArgumentException) {
                                CommonUtil.Voc.Coordinate.UNHANDLED
                            }
                        }

                        groupBy.add(element = gb)
                    }

                    component.groupBy = groupBy
                }

                // Fields are assigned only after all required checks and sub-parses succeed, so no
                // half-built component reaches componentsMeta.
                component.entityDetails = entityDetails
                component.name = name
                component.description = description
                component.type = type
                component.aggregateFunctions = aggregateFunctions
                component.visualizationIndex = visualizationIndex
                component.visualizationColorPalette = visualizationColorPalette

                val entityCriteriaJSON = json.getJSONObject(key = JSONKeys.entityCriteria)
                if (entityCriteriaJSON != null) {
                    component.entityCriteria = getZCRMCriteria(criteriaJSON = entityCriteriaJSON)
                }

                val responseCriteriaJSON = json.getJSONObject(key = JSONKeys.responseCriteria)
                if (responseCriteriaJSON != null) {
                    component.responseCriteria = getZCRMCriteria(criteriaJSON = responseCriteriaJSON)
                }

                // When cohort_time_range is present, both from_field_time and to_field_time
                // objects are required, and each must carry an api_name.
                val cohortTimeRangeJSON = json.getJSONObject(key = JSONKeys.cohortTimeRange)
                if (cohortTimeRangeJSON != null) {

                    if (cohortTimeRangeJSON.isNull(JSONKeys.fromFieldTime)) {
                        throw ZCRMSDKException("VOC Dashboard component cohort time range from field is null")
                    }
                    if (cohortTimeRangeJSON.isNull(JSONKeys.toFieldTime)) {
                        throw ZCRMSDKException("VOC Dashboard component cohort time range to field is null")
                    }

                    val cohortTimeRangeFromJSON = cohortTimeRangeJSON.getJSONObject(JSONKeys.fromFieldTime)
                    if (cohortTimeRangeFromJSON.isNull(JSONKeys.apiName)) {
                        throw ZCRMSDKException("VOC Dashboard component cohort time range from field api name is null")
                    }
                    val cohortTimeRangeFrom = cohortTimeRangeFromJSON.getString(JSONKeys.apiName)

                    val cohortTimeRangeToJSON = cohortTimeRangeJSON.getJSONObject(JSONKeys.toFieldTime)
                    if (cohortTimeRangeToJSON.isNull(JSONKeys.apiName)) {
                        throw ZCRMSDKException("VOC Dashboard component cohort time range to field api name is null")
                    }
                    val cohortTimeRangeTo = cohortTimeRangeToJSON.getString(JSONKeys.apiName)
                    component.cohortTimeRange =
                        ZCRMVOCComponentMeta.CohortTimeRange(fromFieldApiName = cohortTimeRangeFrom, toFieldApiName = cohortTimeRangeTo)
                }

                // parent_component becomes a lightweight delegate holding only the parent's id,
                // converted from string to Long, and its api_name.
                val parentComponentJSON = json.getJSONObject(JSONKeys.parentComponent)

                if (parentComponentJSON != null) {
                    if (parentComponentJSON.isNull(JSONKeys.zcrmId)) {
                        throw ZCRMSDKException("VOC Dashboard component's parent component id is null")
                    }
                    if (parentComponentJSON.isNull(JSONKeys.apiName)) {
                        throw ZCRMSDKException("VOC Dashboard component's parent component api name is null")
                    }

                    val parentComponentId = parentComponentJSON.getString(JSONKeys.zcrmId).toLong()
                    val parentComponentApiName = parentComponentJSON.getString(JSONKeys.apiName)

                    component.parentComponent =
                        ZCRMVOCComponentMetaDelegate(id = parentComponentId, apiName = parentComponentApiName)
                }

                // An unknown render_mode becomes UNHANDLED. A missing one leaves renderMode at its
                // default.
                val renderModeString = json.getString(JSONKeys.renderMode)

                if (renderModeString != null) {
                    component.renderMode = try {
                        CommonUtil.Voc.RenderMode.valueOf(renderModeString.uppercase(Locale.ENGLISH))
                    } catch (e: IllegalArgumentException) {
                        CommonUtil.Voc.RenderMode.UNHANDLED
                    }
                }

                componentsMeta.add(element = component)
            }
        }


        return componentsMeta
    }

    /**
     * Builds the PUT body {"voc_analytics":[{"computing_configuration":{...}}]} from a
     * Configuration. It writes basedOn and grouping labels, data_source labels, module.api_name,
     * and the time, entity and survey criteria as filter query strings. emailCriteria and
     * excludedKeywords are not included in the body.
     */
    private fun getConfigurationAsJson(configuration: ZCRMVOCDashboard.Configuration): JSONObject {
        val requestJSON = JSONObject()

        val vocAnalytics = JSONArray()
        val vocAnalytic = JSONObject()

        val computingConfig = JSONObject()

        // Enum label properties are written, not names, so the server receives its own vocabulary
        // rather than the uppercased constants used for parsing.
        computingConfig.put(JSONKeys.basedOn, configuration.basedOn.label)
        computingConfig.put(JSONKeys.grouping, configuration.grouping.label)

        val dataSource = configuration.dataSource
        if (dataSource != null) {
            val dataSourceArray = JSONArray()
            for (source in dataSource) {
                dataSourceArray.put(source.label)
            }
            computingConfig.put(JSONKeys.dataSource, dataSourceArray)
        }

        val moduleObject = JSONObject()
        moduleObject.put(JSONKeys.api_name, configuration.moduleApiName)

        computingConfig.put(JSONKeys.module, moduleObject)

        val timeCriteria = configuration.timeCriteria
        if (timeCriteria != null) {
            computingConfig.put(JSONKeys.timeCriteria, timeCriteria.filterCriteriaQuery)
        }

        val entityCriteria = configuration.entityCriteria
        if (entityCriteria != null) {
            computingConfig.put(JSONKeys.entityCriteria, entityCriteria.filterCriteriaQuery)
        }

        val zohoSurveyCriteria = configuration.zohoSurveyCriteria
        if (zohoSurveyCriteria != null) {
            computingConfig.put(JSONKeys.zohoSurveyCriteria, zohoSurveyCriteria.filterCriteriaQuery)
        }

        // The array holds exactly one element, which is the shape the server returns for a single
        // dashboard.
        vocAnalytic.put(JSONKeys.computingConfiguration, computingConfig)

        vocAnalytics.put(vocAnalytic)

        requestJSON.put(JSONKeys.vocAnalytics, vocAnalytics)

        return requestJSON
    }

    /**
     * Looks up the analytics cache by the current getURL value, so urlPath and query parameters
     * must be set first. A hit goes to completed together with the current jsonRootKey. A miss or
     * a ZCRMException goes to failed, which every caller here handles by falling back to the
     * server.
     */
    private fun getResponseFromDB(callback: DataCallback<JSONObject, String>) {
        try {
            ZCRMLogger.logInfo( "Getting Response from Cache.")
            val cacheDBHandler = CacheDBHandler()
            // A cache entry is matched only when the full URL, including any query string, equals
            // the one used at insert time.
            val dbResponse = cacheDBHandler.fetchAnalyticsData( url = getURL())

            if (dbResponse != null) {
                callback.completed(dbResponse, jsonRootKey)
            }
            else {
                // A miss is reported as a failure so the caller's failed branch can run the server
                // request, with no separate not-found path.
                callback.failed(ZCRMSDKException("ZCRM DB - Data NOT Available"))
            }
        } catch (exception: ZCRMException ) {
            ZCRMLogger.logError(exception)
            callback.failed(exception)
        }
    }

    /**
     * Cache-first list of all dashboards. The cached JSON goes through the same parser as a server
     * response, and any cache failure falls back to getDashboardsFromServer.
     */
    fun getDashboards(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCDashboard>>){
        if (CommonUtil.useCache(cacheFlavour)) {
            // Set before getResponseFromDB, because getURL and the rootKey passed to completed
            // both read this shared state.
            jsonRootKey = JSONKeys.vocAnalytics
            urlPath = URLPath.vocDashboardsPath
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(callback = object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    val responseJSON = NullableJSONObject(response)
                    val bulkApiResponse = BulkAPIResponse(response, rootKey)

                    val dashboards = getZCRMVOCDashboardList(responseJSON = responseJSON)

                    dataCallback.completed(bulkApiResponse, dashboards)
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(message = exception.errorMsg)

                    // The miss is only logged at info level, and the caller receives whatever the
                    // server path returns.
                    getDashboardsFromServer(dataCallback )
                }
            })
        } else {
            getDashboardsFromServer(dataCallback = dataCallback)
        }
    }

    /**
     * Fetches every dashboard from the server, parses it, reports the result, and then caches the
     * raw response under the URL if caching is enabled.
     */
    fun getDashboardsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCDashboard>>) {
        jsonRootKey = JSONKeys.vocAnalytics
        urlPath = URLPath.vocDashboardsPath
        requestMethod = APIConstants.RequestMethod.GET

        // APIRequest reads urlPath, requestMethod and jsonRootKey from this handler, so they must
        // be assigned before this line.
        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = object: ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val responseJSON = NullableJSONObject(response.responseJSON)

                val dashboards = getZCRMVOCDashboardList(responseJSON = responseJSON)

                // The caller is notified before the cache write. getURL() is evaluated afterwards,
                // so the key is correct only while urlPath still holds this request's path.
                dataCallback.completed(response, dashboards)

                val configs = ZCRMSDKClient.configs

                // Both the global caching switch and this handler's isCacheable flag must be true
                // for the response to be stored.
                if (configs.isCachingEnabled && isCacheable) {
                    val cacheDBHandler = CacheDBHandler()
                    cacheDBHandler.insertAnalyticsData(getURL(), response.responseJSON, configs.cacheValidityTimeInHours
                    )
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        }

        apiRequest.getBulkAPIResponse(responseCallback)
    }

    /**
     * Cache-first metadata for all components of one dashboard. The path is vocComponentPath
     * filled with dashboard.id, for example ".../analytics/42/components". The cache callback
     * comes from componentsMetaCallback.
     */
    fun getComponentsMeta(
        dashboard: ZCRMVOCDashboard,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>
    ) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = JSONKeys.vocAnalyticsComponents
            // String.format replaces %s with dashboard.id, so a dashboard with id 42 reads from
            // ".../voc/analytics/42/components".
            urlPath = URLPath.vocComponentPath.format(dashboard.id)
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(componentsMetaCallback(dashboard = dashboard, apiHandler = this,
                dataCallback = dataCallback))
        } else {
            getComponentsMetaFromServer(dashboard = dashboard, dataCallback = dataCallback)
        }
    }

    fun getComponentsMetaFromServer(
        dashboard: ZCRMVOCDashboard,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>
    ) {
        jsonRootKey = JSONKeys.vocAnalyticsComponents
        urlPath = URLPath.vocComponentPath.format(dashboard.id)
        requestMethod = APIConstants.RequestMethod.GET

        val apiRequest = APIRequest(this, cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = componentsMetaFromServerCallback(
            dashboard = dashboard,
            apiHandler = this,
            dataCallback = dataCallback
        )

        apiRequest.getBulkAPIResponse(responseCallback)
    }

    /**
     * Factory for the server callback of getComponentsMetaFromServer. apiHandler is the current
     * handler, so its jsonRootKey and getURL are read when the response arrives, not when the
     * callback is created.
     */
    private fun componentsMetaFromServerCallback(
        dashboard: ZCRMVOCDashboard,
        apiHandler: VOCDashboardAPIHandler,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>
    ) = object: ResponseCallback<BulkAPIResponse> {
        override fun completed(response: BulkAPIResponse) {
            val responseJSON = response.responseJSON
            // Each returned meta is tagged with the dashboard's id and name, which getComponent
            // later casts back to Dashboard to build its data_map path.
            val componentsMeta = apiHandler.getZCRMVOCComponentsMeta(
                entityDetails = ZCRMVOCComponentMeta.EntityDetails.Dashboard(
                    id = dashboard.id,
                    name = dashboard.name
                ),
                rootKey = apiHandler.jsonRootKey,
                responseJSON = NullableJSONObject(responseJSON)
            )

            dataCallback.completed(response, componentsMeta)

            val configs = ZCRMSDKClient.configs

            // The cache write follows the caller's completed call and uses the handler's URL at
            // that moment as the key.
            if (configs.isCachingEnabled && apiHandler.isCacheable) {
                val cacheDBHandler = CacheDBHandler()
                cacheDBHandler.insertAnalyticsData(apiHandler.getURL(), responseJSON, configs.cacheValidityTimeInHours
                )
            }
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }

    }




    /**
     * Factory for the cache-read callback of getComponentsMeta. A hit is parsed and reported with
     * a BulkAPIResponse built from the cached JSON. A miss or cache failure fetches from the
     * server with the same dashboard and callback.
     */
    private fun componentsMetaCallback(
        dashboard: ZCRMVOCDashboard,
        apiHandler: VOCDashboardAPIHandler,
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>
    ) = object: DataCallback<JSONObject, String> {
        override fun completed(response: JSONObject, rootKey: String) {
            val responseJSON = NullableJSONObject(response)
            val bulkApiResponse = BulkAPIResponse(response, rootKey)
            val componentsMeta = apiHandler.getZCRMVOCComponentsMeta(
                entityDetails = ZCRMVOCComponentMeta.EntityDetails.Dashboard(
                    id = dashboard.id,
                    name = dashboard.name
                ),
                rootKey = apiHandler.jsonRootKey,
                responseJSON = responseJSON
            )

            dataCallback.completed(bulkApiResponse, componentsMeta)
        }

        override fun failed(exception: ZCRMException) {
            ZCRMLogger.logInfo(message = exception.errorMsg)

            // The fallback resets urlPath and jsonRootKey itself, so it does not depend on state
            // left by the cache attempt.
            getComponentsMetaFromServer(dashboard = dashboard, dataCallback = dataCallback)
        }

    }

    /**
     * Cache-first metadata for one component. The path vocComponentMetaPath.format(dashboard.id,
     * id) gives, for example, ".../analytics/42/components/7".
     */
    fun getComponentMeta(dashboard: ZCRMVOCDashboard, id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCComponentMeta>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = JSONKeys.vocAnalyticsComponents
            urlPath = URLPath.vocComponentMetaPath.format(dashboard.id, id)
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(callback = object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    val responseJSON = NullableJSONObject(response)
                    val apiResponse = APIResponse(response, rootKey)
                    val componentMeta = getZCRMVOCComponentMeta(dashboard = dashboard, rootKey = jsonRootKey,
                        responseJSON = responseJSON)

                    // A cached response that parses to no component is treated like a miss and
                    // retried on the server, not reported as an error.
                    if (componentMeta != null) {
                        dataCallback.completed(apiResponse, componentMeta)
                    } else {
                        getComponentMetaFromServer(dashboard, id, dataCallback)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(message = exception.errorMsg)

                    getComponentMetaFromServer(dashboard, id, dataCallback)
                }
            })
        } else {
            getComponentMetaFromServer(dashboard, id, dataCallback)
        }
    }

    /**
     * Fetches one component's metadata. The server returns an array, and the first element is both
     * parsed and rewrapped as a single-object APIResponse under the same root key.
     */
    fun getComponentMetaFromServer(dashboard: ZCRMVOCDashboard, id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCComponentMeta>) {
        jsonRootKey = JSONKeys.vocAnalyticsComponents
        urlPath = URLPath.vocComponentMetaPath.format(dashboard.id, id)
        requestMethod = APIConstants.RequestMethod.GET

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = object: ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val responseJSON = response.responseJSON
                // This parse runs before the emptiness check. On an empty array it just returns
                // null, and the else branch below reports INVALID_DATA.
                val componentMeta = getZCRMVOCComponentMeta(dashboard = dashboard, rootKey = jsonRootKey,
                    responseJSON = NullableJSONObject(responseJSON))

                val dataArray = responseJSON.getJSONArray(jsonRootKey)

                // Only a non-empty array is cached, so an empty answer is never stored and is
                // retried on the next call.
                if (dataArray.length() > 0) {
                    val dataObject = dataArray.getJSONObject(0)

                    // The caller gets {"voc_analytics_components": <first element>} instead of the
                    // full array, which matches the single-item APIResponse type.
                    val apiResponseJSONObj = JSONObject()
                    apiResponseJSONObj.put(jsonRootKey, dataObject)
                    val apiResponse = APIResponse(apiResponseJSONObj, jsonRootKey)

                    if (componentMeta != null) {
                        dataCallback.completed(apiResponse, componentMeta)
                    } else {
                        dataCallback.failed(
                            ZCRMSDKException("There is an error while parsing the VoC response.")
                        )
                    }

                    val configs = ZCRMSDKClient.configs

                    // The cache write happens even when parsing produced null and failed was
                    // reported, because it depends only on the array being non-empty.
                    if (configs.isCachingEnabled && isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(), responseJSON, configs.cacheValidityTimeInHours
                        )
                    }
                } else {
                    // An empty array is reported as INVALID_DATA with nothing cached.
                    dataCallback.failed(
                        ZCRMException("INVALID_DATA", "There is no data in the response."
                        )
                    )
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        }

        apiRequest.getBulkAPIResponse(responseCallback)
    }

    /**
     * Cache-first data map for a dashboard component. It requires componentMeta.entityDetails to
     * be a Dashboard, because the path needs the dashboard id and other kinds fail the cast.
     */
    fun getComponent(componentMeta: ZCRMVOCComponentMeta, dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            // An `as` cast, so metadata from getRecordComponentsMeta (RecordComponentMeta) or
            // record details here throw ClassCastException.
            val entityDetails = componentMeta.entityDetails as ZCRMVOCComponentMeta.EntityDetails.Dashboard
            jsonRootKey = JSONKeys.dataMap
            urlPath = URLPath.vocComponentDataMapPath.format(entityDetails.id, componentMeta.id)
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(callback = object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    // A cached data_map that fails validation is reported as failed and does not
                    // fall back to the server, unlike a cache miss.
                    try {
                        val responseJSON = NullableJSONObject(response)
                        val apiResponse = APIResponse(response, rootKey)
                        val component = getZCRMVOCComponent(componentMeta = componentMeta,
                            responseJSON = responseJSON)

                        dataCallback.completed(apiResponse, component)
                    } catch (exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(exception)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(message = exception.errorMsg)

                    // A miss or cache read error goes to the server, which rebuilds the path and
                    // root key from componentMeta.
                    getComponentFromServer(componentMeta, dataCallback)
                }
            })
        } else {
            getComponentFromServer(componentMeta, dataCallback)
        }
    }

    /**
     * Fetches a component's data map. It uses getAPIResponse instead of the bulk variant because
     * the root is a single data_map object. A ZCRMException from parsing goes to failed.
     */
    fun getComponentFromServer(componentMeta: ZCRMVOCComponentMeta, dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        val entityDetails = componentMeta.entityDetails as ZCRMVOCComponentMeta.EntityDetails.Dashboard
        jsonRootKey = JSONKeys.dataMap
        urlPath = URLPath.vocComponentDataMapPath.format(entityDetails.id, componentMeta.id)
        requestMethod = APIConstants.RequestMethod.GET

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = object: ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                try {
                    val responseJSON = response.responseJSON
                    val component = getZCRMVOCComponent(componentMeta = componentMeta,
                        responseJSON = NullableJSONObject(responseJSON))

                    // The caller is notified before caching. A ZCRMException from the cache write
                    // would also land in the catch below after completed has already run.
                    dataCallback.completed(response, component)

                    val configs = ZCRMSDKClient.configs

                    // Stored under the data_map URL, which includes both the dashboard and
                    // component ids.
                    if (configs.isCachingEnabled && isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(), responseJSON, configs.cacheValidityTimeInHours
                        )
                    }
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(exception)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        }

        apiRequest.getAPIResponse(responseCallback)
    }

    /**
     * Cache-first single dashboard by id. A cached response without a parsable first dashboard is
     * treated as a miss and fetched from the server.
     */
    fun getDashboard(id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = JSONKeys.vocAnalytics
            urlPath = URLPath.vocDashboardPath.format(id)
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(callback = object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    val responseJSON = NullableJSONObject(response)
                    val apiResponse = APIResponse(response, rootKey)
                    val dashboard = getZCRMVOCDashboard(responseJSON = responseJSON)

                    // null here means the cached voc_analytics array was empty or missing, so the
                    // server is asked instead of failing.
                    if (dashboard != null) {
                        dataCallback.completed(apiResponse, dashboard)
                    } else {
                        getDashboardFromServer(id, dataCallback)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(message = exception.errorMsg)

                    getDashboardFromServer(id, dataCallback)
                }
            })
        } else {
            getDashboardFromServer(id, dataCallback)
        }
    }

    /**
     * Fetches one dashboard and returns its first array element wrapped as a single-object
     * APIResponse. An empty array gives INVALID_DATA, and only non-empty responses are cached.
     */
    fun getDashboardFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) {
        jsonRootKey = JSONKeys.vocAnalytics
        urlPath = URLPath.vocDashboardPath.format(id)
        requestMethod = APIConstants.RequestMethod.GET

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = object: ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val responseJSON = response.responseJSON
                val dashboard = getZCRMVOCDashboard(responseJSON = NullableJSONObject(responseJSON))

                val dataArray = responseJSON.getJSONArray(jsonRootKey)

                // getZCRMVOCDashboard has already parsed the array. This check decides between the
                // wrapped response and the INVALID_DATA failure.
                if (dataArray.length() > 0) {
                    val dataObject = dataArray.getJSONObject(0)

                    val apiResponseJSONObj = JSONObject()
                    apiResponseJSONObj.put(jsonRootKey, dataObject)
                    val apiResponse = APIResponse(apiResponseJSONObj, jsonRootKey)

                    if (dashboard != null) {
                        dataCallback.completed(apiResponse, dashboard)
                    } else {
                        dataCallback.failed(
                            ZCRMSDKException("There is an error while parsing the VoC response.")
                        )
                    }

                    val configs = ZCRMSDKClient.configs

                    if (configs.isCachingEnabled && isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(), responseJSON, configs.cacheValidityTimeInHours
                        )
                    }
                } else {
                    dataCallback.failed(
                        ZCRMException("INVALID_DATA", "There is no data in the response."
                        )
                    )
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        }

        apiRequest.getBulkAPIResponse(responseCallback)
    }

    /**
     * Sends the configuration as a PUT to the dashboard URL. On success it sets
     * vocDashboard.computingConfig to the configuration sent, not to a reparsed response. It then
     * drops the cached GET for that URL and returns the same dashboard object. There is no
     * cache-first path for writes.
     */
    fun updateDashboard(configuration: ZCRMVOCDashboard.Configuration, vocDashboard: ZCRMVOCDashboard,
        dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) {

        jsonRootKey = JSONKeys.vocAnalytics
        urlPath = URLPath.vocDashboardPath.format(vocDashboard.id)
        requestMethod = APIConstants.RequestMethod.PUT
        // requestBody stays on the handler after this call, so a later request through the same
        // instance must not expect it to be empty.
        requestBody = getConfigurationAsJson(configuration = configuration)

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours
        )

        val responseCallback = object: ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                val responseJSON = response.responseJSON

                val dataArray = responseJSON.getJSONArray(jsonRootKey)

                // Success is judged only by a non-empty voc_analytics array. Per-item status
                // inside it is not inspected.
                if (dataArray.length() > 0) {
                    vocDashboard.computingConfig = configuration

                    val configs = ZCRMSDKClient.configs

                    // Deleting by getURL() removes the entry stored by getDashboard for the same
                    // id, because the PUT and GET paths are identical. The next getDashboard then
                    // reads fresh data from the server.
                    if (configs.isCachingEnabled && isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.deleteData(getURL())
                    }

                    val dataObject = dataArray.getJSONObject(0)

                    val apiResponseJSONObj = JSONObject()
                    apiResponseJSONObj.put(jsonRootKey, dataObject)
                    val apiResponse = APIResponse(apiResponseJSONObj, jsonRootKey)

                    dataCallback.completed(apiResponse, vocDashboard)
                } else {
                    dataCallback.failed(
                        ZCRMException("INVALID_DATA", "There is no data in the response."
                        )
                    )
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }
        }

        apiRequest.getAPIResponse(responseCallback)
    }

    /**
     * Waits for module metadata and, when zohoSurveyCriteria is set, the survey list to load
     * through cache-first or server-only calls. It then always returns vocDashboard.defaultConfig.
     * The fetched module and surveys are not read here, and failures are only logged, so
     * completion does not mean the loads succeeded.
     */
    fun getSummary(useCache: Boolean, vocDashboard: ZCRMVOCDashboard, responseCallback : ResponseCallback<ZCRMVOCDashboard.Configuration>) {

        val dispatchGroup = DispatchGroup()

        // useCache picks the cache-first getters. false forces getModuleFromServer and
        // getSurveysFromServer.
        if (useCache) {
            // Each enter is paired with exactly one leave in both callback outcomes. A leave
            // missing on any path would stop notify from ever running.
            dispatchGroup.enter()
            val metaDataHandler = MetaDataAPIHandler()
            metaDataHandler.getModule(vocDashboard.defaultConfig.moduleApiName, object: DataCallback<APIResponse, ZCRMModule> {
                override fun completed(response: APIResponse, responseBody: ZCRMModule) {
                    dispatchGroup.leave()
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dispatchGroup.leave()
                }
            })

            // The survey fetch goes through this handler, so it overwrites jsonRootKey and urlPath
            // on this instance while the module fetch uses its own MetaDataAPIHandler.
            val zohoSurveyCriteria = vocDashboard.defaultConfig.zohoSurveyCriteria

            zohoSurveyCriteria?.let {
                dispatchGroup.enter()
                getSurveys(object: DataCallback<BulkAPIResponse, List<ZSurvey>> {
                    override fun completed(response: BulkAPIResponse, responseBody: List<ZSurvey>) {
                        dispatchGroup.leave()
                    }

                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        dispatchGroup.leave()
                    }
                })
            }

        } else {
            // Same pairing as the cache-first branch. Enter comes before each request starts, so
            // the pending count already includes it when its callback leaves.
            dispatchGroup.enter()
            val metaDataHandler = MetaDataAPIHandler()
            metaDataHandler.getModuleFromServer(vocDashboard.defaultConfig.moduleApiName, object: DataCallback<APIResponse, ZCRMModule> {
                override fun completed(response: APIResponse, responseBody: ZCRMModule) {
                    dispatchGroup.leave()
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dispatchGroup.leave()
                }
            })

            val zohoSurveyCriteria = vocDashboard.defaultConfig.zohoSurveyCriteria

            zohoSurveyCriteria?.let {
                dispatchGroup.enter()
                getSurveysFromServer(object: DataCallback<BulkAPIResponse, List<ZSurvey>> {
                    override fun completed(response: BulkAPIResponse, responseBody: List<ZSurvey>) {
                        dispatchGroup.leave()
                    }

                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        dispatchGroup.leave()
                    }
                })
            }
        }

        // Runs once the module and survey requests have finished
        dispatchGroup.notify {
            responseCallback.completed(vocDashboard.defaultConfig)
        }
    }

    /**
     * Cache-first metadata for record-level components. Each entry is tagged with
     * RecordComponentMeta instead of a dashboard. An empty cached array is passed on as an empty
     * list.
     */
    fun getRecordComponentsMeta(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = JSONKeys.vocEntityAnalyticsComponents
            urlPath = URLPath.Voc.recordComponentMeta
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    val responseJSON = NullableJSONObject(response)
                    val bulkApiResponse = BulkAPIResponse(response, rootKey)
                    // Unlike the server path, no emptiness check is made here. A cached empty list
                    // is returned as success.
                    val componentsMeta = getZCRMVOCComponentsMeta(
                        entityDetails = ZCRMVOCComponentMeta.EntityDetails.RecordComponentMeta,
                        rootKey = jsonRootKey, responseJSON = responseJSON
                    )

                    dataCallback.completed(bulkApiResponse, componentsMeta)
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(message = exception.errorMsg)

                    getRecordComponentsMetaFromServer(dataCallback = dataCallback)
                }

            })
        } else {
            getRecordComponentsMetaFromServer(dataCallback = dataCallback)
        }
    }

    /**
     * Fetches record-level component metadata. A non-empty response is cached and then parsed. An
     * empty one is reported as INVALID_DATA and not stored.
     */
    fun getRecordComponentsMetaFromServer(
        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCComponentMeta>>) {
        jsonRootKey = JSONKeys.vocEntityAnalyticsComponents
        urlPath = URLPath.Voc.recordComponentMeta
        requestMethod = APIConstants.RequestMethod.GET

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = object: ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val responseJSON = response.responseJSON

                val responseJSONN = NullableJSONObject(responseJSON)

                val dataArray = responseJSON.getJSONArray(jsonRootKey)

                if (dataArray.length() > 0) {

                    val configs = ZCRMSDKClient.configs

                    // Caching comes before parsing here, so a response that then fails with a
                    // ZCRMSDKException in getZCRMVOCComponentsMeta is still stored.
                    if (configs.isCachingEnabled && isCacheable) {
                        val cacheDBHandler = CacheDBHandler()
                        cacheDBHandler.insertAnalyticsData(getURL(), responseJSON, configs.cacheValidityTimeInHours
                        )
                    }

                    // The nullable-aware wrapper is passed to the parser. The raw responseJSON is
                    // used only for the length check and caching.
                    val componentsMeta = getZCRMVOCComponentsMeta(
                        entityDetails = ZCRMVOCComponentMeta.EntityDetails.RecordComponentMeta,
                        rootKey = jsonRootKey, responseJSON = responseJSONN
                    )

                    dataCallback.completed(response, componentsMeta)
                } else {
                    dataCallback.failed(
                        ZCRMException("INVALID_DATA", "There is no data in the response."
                        )
                    )
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }

        }

        apiRequest.getBulkAPIResponse(responseCallback)
    }

    /**
     * Cache-first data map for one component on one record. The module api name and entity id are
     * sent as query parameters, so each record has its own URL and cache entry.
     */
    fun getRecordComponent(componentMeta: ZCRMVOCComponentMeta, entityDetails: ZCRMVOCComponentMeta.EntityDetails.Record, dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = JSONKeys.dataMap
            urlPath = URLPath.Voc.recordComponent.format(componentMeta.id)
            requestMethod = APIConstants.RequestMethod.GET
            // These go into requestQueryParams, which getURL appends. Without them, every record
            // would share one cache key.
            requestQueryParams.put(JSONKeys.module, entityDetails.moduleApiName)
            requestQueryParams.put(JSONKeys.entity_id, entityDetails.id)

            getResponseFromDB(callback = object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    val responseJSON = NullableJSONObject(response)
                    val apiResponse = APIResponse(response, rootKey)
                    val component = getZCRMVOCComponent(componentMeta = componentMeta,
                        entityDetails = entityDetails,
                        responseJSON = responseJSON)

                    dataCallback.completed(apiResponse, component)
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo( message = exception.errorMsg)

                    getRecordComponentFromServer(componentMeta = componentMeta,
                        entityDetails = entityDetails, dataCallback = dataCallback
                    )
                }

            })
        } else {
            getRecordComponentFromServer(componentMeta = componentMeta,
                entityDetails = entityDetails, dataCallback = dataCallback
            )
        }
    }

    /**
     * Fetches record component data. It caches before notifying the caller, the reverse of
     * getComponentFromServer. A ZCRMException from parsing is not caught here.
     */
    fun getRecordComponentFromServer(componentMeta: ZCRMVOCComponentMeta,
        entityDetails: ZCRMVOCComponentMeta.EntityDetails.Record,
        dataCallback: DataCallback<APIResponse, ZCRMVOCComponent>) {
        jsonRootKey = JSONKeys.dataMap
        urlPath = URLPath.Voc.recordComponent.format(componentMeta.id)
        requestMethod = APIConstants.RequestMethod.GET
        requestQueryParams.put(JSONKeys.module, entityDetails.moduleApiName)
        requestQueryParams.put(JSONKeys.entity_id, entityDetails.id)

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours)

        val responseCallback = object: ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                val responseJSON = response.responseJSON
                val component = getZCRMVOCComponent(componentMeta = componentMeta,
                    entityDetails = entityDetails,
                    responseJSON = NullableJSONObject(responseJSON))

                val configs = ZCRMSDKClient.configs

                // Keyed by a URL that includes the module and entity_id parameters set above.
                if (configs.isCachingEnabled && isCacheable) {
                    val cacheDBHandler = CacheDBHandler()
                    cacheDBHandler.insertAnalyticsData(getURL(), responseJSON, configs.cacheValidityTimeInHours
                    )
                }

                // The component carries the Record entityDetails passed in, not the ones stored on
                // componentMeta.
                dataCallback.completed(response, component)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }

        }

        apiRequest.getAPIResponse(responseCallback)
    }

    /**
     * Cache-first survey list. A missing surveys array in the cached JSON gives an empty list.
     */
    fun getSurveys(dataCallback: DataCallback<BulkAPIResponse, List<ZSurvey>>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = JSONKeys.surveys
            urlPath = URLPath.vocSurvey
            requestMethod = APIConstants.RequestMethod.GET

            getResponseFromDB(object: DataCallback<JSONObject, String> {
                override fun completed(response: JSONObject, rootKey: String) {
                    val responseJSON = NullableJSONObject(response)
                    val apiResponse = BulkAPIResponse(response, rootKey)
                    val surveys = getZSurveys(responseJSON = responseJSON)

                    dataCallback.completed(apiResponse, surveys)
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(message = exception.errorMsg)

                    getSurveysFromServer(dataCallback = dataCallback)
                }
            })
        } else {
            getSurveysFromServer(dataCallback = dataCallback)
        }
    }


    /**
     * Fetches surveys from the server, caches the raw response when enabled, then parses it into
     * ZSurvey objects.
     */
    fun getSurveysFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZSurvey>>) {
        jsonRootKey = JSONKeys.surveys
        urlPath = URLPath.vocSurvey
        requestMethod = APIConstants.RequestMethod.GET

        val apiRequest = APIRequest(this, this.cacheFlavour, ZCRMSDKClient.configs.cacheValidityTimeInHours
        )

        val responseCallback = object: ResponseCallback<BulkAPIResponse> {
            override fun completed(response: BulkAPIResponse) {
                val responseJSON = response.responseJSON

                val responseJSONObj = NullableJSONObject(responseJSON)

                val configs = ZCRMSDKClient.configs

                // Caching comes before getZSurveys, so the raw response is stored even if an entry
                // then fails the value or name check.
                if (configs.isCachingEnabled && isCacheable) {
                    val cacheDBHandler = CacheDBHandler()
                    cacheDBHandler.insertAnalyticsData(getURL(), responseJSON, configs.cacheValidityTimeInHours
                    )
                }

                // Parsed from the same response that was cached, so a later cache hit yields the
                // same list.
                val surveys = getZSurveys(responseJSON = responseJSONObj)

                dataCallback.completed(response, surveys)
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(exception)
            }

        }

        apiRequest.getBulkAPIResponse(responseCallback)
    }

    /**
     * Key names shared by the parsers, the request body builder and the enum lookups. A value
     * edited here changes both how responses are read and what getConfigurationAsJson sends.
     */
    object JSONKeys {
        //STRING
        const val zcrmId = "id"
        /**
         * apiName and api_name hold the same string, so they are interchangeable in lookups.
         */
        const val apiName = "api_name"
        /**
         * displayLabel and name are both "name". Dashboards and components read it as their
         * display name, and surveys read it as the survey name.
         */
        const val displayLabel = "name"
        const val description = "description"
        const val active = "active"
        const val createdTime = "created_time"
        const val createdBy = "created_by"
        const val modifiedTime = "modified_time"
        const val modifiedBy = "modified_by"
        const val lastSyncedTime = "last_synced_time"
        const val computedCount = "computed_count"
        const val systemGenerated = "system_generated"
        const val computationalStatus = "computational_status"
        const val dashboardType = "dashboard_type"
        const val excludedKeywords = "excluded_keywords"
        const val name = "name"
        const val value = "value"
        const val lastComputationPeriod = "last_computation_period"
        const val defaultConfiguration = "default_configuration"
        const val computingConfiguration = "computing_configuration"
        const val featureDependency = "feature_dependency"
        const val status = "status"
        const val feature = "feature"
        const val vocAnalytics = "voc_analytics"
        const val vocAnalyticsComponents = "voc_analytics_components"
        const val vocEntityAnalyticsComponents = "voc_entity_analytics_components"
        const val dataMap = "data_map"
        const val vocDataMap = "voc_entity_analytics"
        const val basedOn = "based_on"
        const val dataSource = "data_source"
        const val grouping = "grouping"
        const val timeCriteria = "time_criteria"
        const val emailCriteria = "email_criteria"
        const val entityCriteria = "entity_criteria"
        const val zohoSurveyCriteria = "zoho_survey_criteria"
        const val module = "module"
        const val api_name = "api_name"
        const val from = "from"
        const val to = "to"
        const val fromFieldTime = "from_field_time"
        const val toFieldTime = "to_field_time"
        const val displayDetails = "display_details"
        const val surveyCommonQuestion = "survey_common_question"
        const val type = "type"
        const val entity_id = "entity_id"
        const val verticalGroupings = "vertical_groupings"
        const val aggregates = "aggregates"

        const val groupings = "groupings"
        const val key = "key"
        const val label = "label"
        const val aggregateFunctions = "aggregate_functions"
        const val responseCriteria = "response_criteria"
        const val cohortTimeRange = "cohort_time_range"
        const val operations = "operations"
        const val field = "field"
        const val coordinate = "coordinate"
        const val visualizeProperty = "visualization_property"
        const val index = "index"
        const val colorPalette = "color_palette"

        const val groupBy = "group_by"
        const val message = "message"
        const val parentComponent = "parent_component"
        const val surveys = "surveys"
        const val renderMode = "render_mode"

        const val method = "method"
        const val moduleApiName = "module_api_name"
        const val criteria = "criteria"
        const val mainQuestion = "main_question"
        const val excludeJunkSurvey = "exclude_junk_survey"
        const val components = "components"
    }

    /**
     * Paths relative to baseUrl. Each %s is filled with String.format, for example
     * vocComponentMetaPath.format(42, 7) gives ".../analytics/42/components/7". The number of
     * arguments passed must equal the number of placeholders.
     */
    object URLPath {
        const val vocDashboardsPath = "__internal/settings/extensions/voc/analytics"
        /**
         * Used for both GET and PUT of a single dashboard, so updateDashboard can delete the cache
         * entry that getDashboard created.
         */
        const val vocDashboardPath = "__internal/settings/extensions/voc/analytics/%s"
        const val vocComponentPath = "__internal/settings/extensions/voc/analytics/%s/components"
        const val vocComponentMetaPath = "__internal/settings/extensions/voc/analytics/%s/components/%s"
        const val vocComponentDataMapPath = "__internal/settings/extensions/voc/analytics/%s/components/%s/actions/data_map"
        const val vocSurvey = "__internal/voc/surveys"

        /**
         * Entity-analytics paths. recordComponent takes only the component id, and the record is
         * identified through the module and entity_id query parameters.
         */
        object Voc {
            const val recordComponentMeta = "__internal/settings/extensions/voc/entity_analytics/components"
            const val recordComponent = "__internal/settings/extensions/voc/entity_analytics/components/%s/actions/data_map"
        }
    }
}
