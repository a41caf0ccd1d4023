/*
 * Runs a saved or ad hoc report on the server and turns the response into a ZCRMReportData tree.
 * The public getReportData serializes the ZCRMReport into a POST body, sends it through
 * APIRequest, and parses the response's "data_map" object on success. Each entry of
 * "row_groupings.groupings" is walked recursively, and its "key" looks up that grouping's
 * aggregates and rows elsewhere in the same data_map. An optional "T" entry becomes the grand
 * total. Send errors, parse errors and empty responses are reported through the caller's
 * DataCallback.failed.
 */
package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.handler.CommonAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Request state (method, path, body) is held in the inherited handler fields, so one instance
 * describes one report run at a time.
 */
internal class ReportsNewDataAPIHandler() : CommonAPIHandler() {

    override var isCacheable: Boolean = false

    /**
     * Used to build the URL path and as the root key of the request body, which is why it is reset
     * to "Reports" after use.
     */
    override var jsonRootKey: String = "Reports"

    /**
     * Defaults to URL_VS_RESPONSE; only the secondary constructor replaces it.
     */
    private var cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.URL_VS_RESPONSE

    init {
        // Pins requests from this handler to API version v2.
        setAPIVersion("v2")
    }

    /**
     * Lets the caller pick a cache flavour; the primary constructor and init block run first.
     */
    constructor(cacheFlavour: CommonUtil.CacheFlavour) : this() {
        this.cacheFlavour = cacheFlavour
        setAPIVersion("v2")
    }

    /**
     * APIRequest is built from this handler, so the method, path and body must be set before it is
     * created; the outcome arrives only through dataCallback.
     */
    fun getReportData(report: ZCRMReport, dataCallback: DataCallback<APIResponse, ZCRMReportData>) {
        requestMethod = APIConstants.RequestMethod.POST
        // With the default root key this resolves to "Reports/actions/run".
        urlPath = "${this.jsonRootKey}/actions/run"
        requestBody = getReportAsJson(report)
        this.jsonRootKey="Reports"
        try {
            APIRequest(this).getAPIResponse(object : ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    val data: ZCRMReportData
                    try {
                        // A 204 response has no body to parse, so it is reported as a failure with
                        // code NO_CONTENT instead of an empty ZCRMReportData.
                        if (response.statusCode == APIConstants.ResponseCode.NO_CONTENT) {
                            dataCallback.failed(
                                    ZCRMException("NO_CONTENT","The requested data seems to be empty.")
                            )
                            return
                        }
                        // Parsing runs inside the callback, so JSON and validation errors become
                        // callback failures rather than propagating to the network layer.
                        data = getReportData(NullableJSONObject(response.responseJSON))
                    }
                    catch (e: JSONException){
                        ZCRMLogger.logError(e)
                        dataCallback.failed(ZCRMSDKException(e))
                        return
                    }
                    catch (e: ZCRMSDKException) {
                        ZCRMLogger.logError(e)
                        dataCallback.failed(e)
                        return
                    }
                    // Reached only when parsing finished without a caught exception; the raw
                    // response is passed along with the parsed data.
                    dataCallback.completed(response, data)
                }
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    dataCallback.failed(exception)
                }
            })
        } catch (zcrmSdkException: ZCRMSDKException) {
            // Catches exceptions thrown while building or dispatching the request, before any
            // response exists.
            ZCRMLogger.logError(zcrmSdkException)
            dataCallback.failed(zcrmSdkException)
        }

    }

    /**
     * Requires "data_map" and its "row_groupings" and throws ZCRMSDKException if either is null;
     * the grand total "T" is optional.
     */
    private fun getReportData(reportsJson: NullableJSONObject): ZCRMReportData {

        if(reportsJson.isNull("data_map")){
            throw ZCRMSDKException("Reports data data_map cannot be null")
        }
        val dataMap=reportsJson.getJSONObject("data_map")!!

        if(dataMap.isNull("row_groupings")){
            throw ZCRMSDKException("Reports data row_groupings cannot be null")
        }
        val dataMapJson = NullableJSONObject(reportsJson.getJSONObject("data_map")!!)
        val rowGroupingJson=NullableJSONObject(dataMapJson.getJSONObject("row_groupings")!!)

        // A missing "T" yields a null total rather than an error.
        val totalData = if(dataMapJson.isNull("T")) null else getTotalValue(dataMapJson)
        val rowGroupings = getRowGroupings(dataMapJson,rowGroupingJson)

        return ZCRMReportData(
            totalData,rowGroupings
        )
    }

    /**
     * The label is mandatory, but the value may be null and is kept as null.
     */
    private fun getAggregate(aggregateJson: NullableJSONObject): ZCRMReportData.Aggregate {
        if(aggregateJson.isNull("label")){
            throw ZCRMSDKException("Report data Aggregate label cannot be null")
        }
        val label = aggregateJson.getString("label")!!
        val value = aggregateJson.getString("value")

        return ZCRMReportData.Aggregate(
            label,
            value
        )
    }

    /**
     * Keeps server order; the returned list is a read-only copy of the working ArrayList.
     */
    private fun getAggregateList(aggregateArray: JSONArray): List<ZCRMReportData.Aggregate> {
        val aggregates = ArrayList<ZCRMReportData.Aggregate>()

        for (i in 0 until aggregateArray.length()) {

            aggregates.add(
                getAggregate(NullableJSONObject(aggregateArray.getJSONObject(i)))
            )
        }
        return aggregates.toList()
    }

    /**
     * Same rule as aggregates: the label must be present, and the value may be null.
     */
    private fun getCell(cellJson: NullableJSONObject): ZCRMReportData.Cell {
        if(cellJson.isNull("label")){
            throw ZCRMSDKException("Report data Aggregate label cannot be null")
        }
        val label = cellJson.getString("label")!!
        val value = cellJson.getString("value")

        return ZCRMReportData.Cell(
            label,
            value
        )
    }

    private fun getCells(cellsArray: JSONArray): List<ZCRMReportData.Cell> {
        val cells = ArrayList<ZCRMReportData.Cell>()

        for (i in 0 until cellsArray.length()) {

            cells.add(
                    getCell(NullableJSONObject(cellsArray.getJSONObject(i)))
            )
        }
        return cells.toList()
    }

    /**
     * A missing or empty "aggregates" or "rows" array gives an empty list, so grouping nodes
     * without data still parse.
     */
    private fun getGroupingData(dataJson: JSONObject): ZCRMReportData.Groupings.Data {


        val aggregatesArray= dataJson.optJSONArray("aggregates")
        val aggregates=if(aggregatesArray != null && aggregatesArray.length() > 0) getAggregateList(aggregatesArray) else listOf()

        val rowsArray = dataJson.optJSONArray("rows")
        val rows = if(rowsArray != null && rowsArray.length() > 0 ) getRows(rowsArray) else listOf()


        return ZCRMReportData.Groupings.Data(
            aggregates,
            rows
        )

    }

    /**
     * Recursive: each grouping object only names its data by "key", so for a grouping with key
     * "k1" the aggregates and rows are read from data_map["k1"]. Nested "groupings" are resolved
     * against the same data_map, producing a tree as deep as the response.
     */
    private fun getGroupingJson(dataMapJson: NullableJSONObject,groupingsArray: JSONArray): List<ZCRMReportData.Groupings> {
        val groupings = ArrayList<ZCRMReportData.Groupings>()

        for (i in 0 until groupingsArray.length()) {
            val groupingJson=NullableJSONObject(groupingsArray.getJSONObject(i))
            // Both key and label are validated before use because both are dereferenced with !!
            // below.
            if(groupingJson.isNull("key")){
                throw ZCRMSDKException("Report data groupings key cannot be null")
            }
            if(groupingJson.isNull("label")){
                throw ZCRMSDKException("Report data groupings label cannot be null")
            }

            val groupingKey= groupingJson.getString("key")!!
            val jsonData= dataMapJson.getJSONObject(groupingKey)!!
            val data = getGroupingData(jsonData)

            val groupingsArr= groupingJson.getJSONArray("groupings")
            // Leaf groupings, with no or empty nested array, get an empty child list instead of
            // recursing.
            val groupingData = if(groupingsArr != null && groupingsArr.length() > 0 ) getGroupingJson(dataMapJson,groupingsArr) else listOf()

            // color_code and value are optional and may be null.
            val colorCode = groupingJson.getString("color_code")
            val label = groupingJson.getString("label")!!
            // The grouping's "value" becomes the second constructor argument, while its "key" is
            // passed separately as groupingKey.
            val key = groupingJson.getString("value")

            groupings.add(
                ZCRMReportData.Groupings(
                    label,key,data,groupingKey,groupingData,colorCode
                )
            )
        }
        return groupings
    }

    /**
     * Builds {"Reports":[{...}]}, a single report object wrapped in an array. Optional sections
     * are added only when set.
     */
    private fun getReportAsJson(report: ZCRMReport): JSONObject =
        JSONObject().put(
                "Reports",
                JSONArray().put(
                    JSONObject().apply {
                        put("name", report.name)
                        put("show_grand_total", report.showGrandTotals)
                        put("show_detail_rows", report.showDetailedRows)
                        put("show_sub_totals", report.showSubTotals)
                        put("show_row_count", report.showRowCount)
                        // Enum constant names are sent lowercased, here and for sort order,
                        // granularity and drill-by.
                        put("type", report.type.name.lowercase())
                        put("is_converted_report", report.isConvertedReport)
                        put("fields",
                                JSONArray().apply {
                                    report.fields.forEach {
                                        put(it.toJson())
                                    }
                                }
                        )
                        put("group_by",
                                JSONArray().apply {
                                    report.groupBy.forEach { groupBy ->
                                        val groupByObj = JSONObject()
                                        groupByObj.put("type",groupBy.type.name.lowercase())
                                        groupByObj.put("sort_order",groupBy.sortOrder.name.lowercase())
                                        // date_granularity is emitted only when the group-by has
                                        // one.
                                        groupBy.dateGranularity?.let{
                                            groupByObj.put("date_granularity",it.name.lowercase())
                                        }
                                        groupByObj.put("field", groupBy.field.toJson())
                                        put(groupByObj)
                                    }
                                }
                        )

                        put("module",
                                JSONObject().apply {
                                    put("api_name", report.module.apiName)
                                }
                        )

                        // Each aggregate uses the function type's apiName, not its enum name.
                        put("aggregate_functions", JSONArray().apply{
                            report.aggregateFunctions.forEach { func->
                                put(JSONObject().apply {
                                    put("name", func.type.apiName)
                                    put("field",func.field.toJson())
                                })
                            }
                        })

                        // Filters are sent as the criteria query string taken from the report's
                        // filter object.
                        if (report.filters != null) {
                            put("filters", report.filters!!.filterCriteriaQuery)
                        }

                        if (report.hierarchyDrillDown!=null) {
                            put("hierarchy_drilldown", JSONObject().apply {
                                // The drilldown id is sent as a string.
                                put("hierarchy_filter_id", report.hierarchyDrillDown!!.drilldownId.toString())
                                // Locale.ROOT keeps the lowercase conversion independent of the
                                // device language.
                                put("drill_by", report.hierarchyDrillDown!!.drillBy.name.lowercase(Locale.ROOT))
                            })
                        }

                        if (report.joins.isNotEmpty()) {
                            put("joins", JSONArray().apply {
                                report.joins.forEach {
                                    put(JSONObject().apply {
                                        put("relation", it.relation)
                                        // Every join type except EXCLUSIVE is sent as an outer
                                        // join.
                                        put("outer",it.type != ZCRMReport.JoinType.EXCLUSIVE)
                                        put("module", JSONObject().apply {
                                            put("api_name", it.module.apiName)
                                        })
                                    })
                                }
                            })
                        }


                        if (report.sortBy != null) {
                            put("sort_by", JSONObject().apply {
                                // The sort column is identified by the sortBy object's name, sent
                                // as api_name.
                                put("api_name",report.sortBy!!.name)
                            })
                        }

                        report.sortOrder?.let {
                            put("sort_order",it.name.lowercase())
                        }

                        // The territory filter is omitted entirely when it has no ids; otherwise
                        // the ids are sent as strings.
                        if (report.territoryFilter != null && report.territoryFilter!!.ids.isNotEmpty()) {
                            put("territory_filter", JSONObject().apply {
                                put(
                                        "ids",
                                        JSONArray().apply {
                                            report.territoryFilter!!.ids.forEach { put(it.toString())}
                                        }
                                )
                                put("include_child", report.territoryFilter!!.includeChild)
                            })
                        }
                    }
                )
        )

    /**
     * Entry point of the grouping tree; a null "groupings" array is rejected rather than treated
     * as empty.
     */
    private fun getRowGroupings(dataMapJson: NullableJSONObject,rowGroupingsJSONObject: NullableJSONObject): List<ZCRMReportData.Groupings> {

        if(rowGroupingsJSONObject.isNull("groupings")){
            throw ZCRMSDKException("Report Data groupings cannot be null")
        }
        val groupingsArr : JSONArray= rowGroupingsJSONObject.getJSONArray("groupings")!!
        return  getGroupingJson(dataMapJson,groupingsArr)
    }

    /**
     * Every row must carry a "cells" array; getJSONArray throws JSONException when it is absent,
     * which the response callback turns into a failure.
     */
    private fun getRows(rowsArray: JSONArray): List<ZCRMReportData.Row> {

        val rows = ArrayList<ZCRMReportData.Row>()
        for (i in 0 until rowsArray.length()) {
            val rowObject = rowsArray.getJSONObject(i)
            val cells = rowObject.getJSONArray("cells")

            val cellsList = getCells(cells)

            rows.add(
                ZCRMReportData.Row(
                    cellsList
                )
            )
        }
        return rows
    }

    /**
     * Unlike grouping data, the total requires both "aggregates" and "rows"; there is no
     * empty-list fallback.
     */
    private fun getTotalValue(dataMapJson: NullableJSONObject): ZCRMReportData.Groupings.Data? {

        if(dataMapJson.isNull("T")){
            return null
        }
        val totalDataJson = dataMapJson.getJSONObject("T")!!
        val aggregates = totalDataJson.getJSONArray("aggregates")

        val rows = dataMapJson.getJSONObject("T")!!.getJSONArray("rows")

        val totalAggregates = getAggregateList(aggregates!!)
        val totalRows = getRows(rows)

        return ZCRMReportData.Groupings.Data(totalAggregates,totalRows)
    }

    /**
     * Gives null when the field has no name; otherwise gives {"api_name": name}.
     */
    private fun ZCRMReport.Field.toJson(): JSONObject? {
        return this.name?.let {
            JSONObject().apply {
                put("api_name",it)
            }
        }
    }

}
