/*
 * Builds an AllowedGroup from its JSON object by hand: the filters array is folded into one
 * ZCRMQuery criteria, and the dynamic_filters array becomes a list of DynamicFilter objects.
 * getDynamicFilter decodes each filter's type, then copies range, grouping, aggregation, sorting,
 * window functions and include_in_criteria from its query block, and finally reads its attribute
 * field. The list helpers hand each array item to getJson(), some with dedicated serializers.
 * Encoding is a no-op, and a decoder that isn't JSON ends in ZCRMNoContentException.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.getJson
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject

internal object ZCRMVOCComponentAllowedGroupSerializer : KSerializer<ZCRMVOCDashboardComponent.AllowedGroup> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ZCRMVOCComponentAllowedGroupSerializer") {}

    // Encoding is not supported; this serializer only decodes.
    override fun serialize(
        encoder: Encoder,
        value: ZCRMVOCDashboardComponent.AllowedGroup
    ) {

    }

    /**
     * Both parts are optional: filters stays null when absent or empty, and an empty dynamic
     * filter list is passed as null rather than as an empty list.
     */
    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.AllowedGroup {
        val jsonElement=(decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        if(jsonElement != null) {
            var filters: ZCRMQuery.Companion.ZCRMCriteria? = null
            if(jsonElement.containsAndNotNull("filters")){
                val filtersElement = jsonElement["filters"] as? JsonArray
                if(filtersElement!=null){
                    // Each item is re-serialized and reparsed as an org.json JSONObject for
                    // CommonUtil.parseZCRMCriteria; the first criteria becomes the base, and each
                    // later one is passed to its and().
                    for(element in filtersElement) {
                        if(filters==null){
                            filters = CommonUtil.parseZCRMCriteria(JSONObject(element.toString()))
                        }else{
                            filters.and(CommonUtil.parseZCRMCriteria(JSONObject(element.toString())))
                        }
                    }
                }
            }

            var dynamicFilters = arrayListOf<ZCRMVOCDashboardComponent.DynamicFilter>()
            if(jsonElement.containsAndNotNull("dynamic_filters")){
                val dynamicFilterJson = jsonElement["dynamic_filters"] as? JsonArray
                if(dynamicFilterJson!=null){
                    for(element in dynamicFilterJson){
                        // Every item must be a JSON object; the hard cast throws on anything else.
                        val dynamicFilter = getDynamicFilter(element as JsonObject)
                        dynamicFilters.add(dynamicFilter)
                    }
                }
            }

            return ZCRMVOCDashboardComponent.AllowedGroup(filters,if(dynamicFilters.isNotEmpty())dynamicFilters else null)

        }
        throw ZCRMNoContentException
    }

    /**
     * Each item must be a JSON object and is decoded with VOCComponentAggregateFunctionSerializer
     * rather than the type's default serializer.
     */
    private fun getAggregateFunctionList(jsonArray: JsonArray): List<ZCRMVOCDashboardComponent.AggregateFunction> {
        return jsonArray.map { jsonElement ->
            getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.AggregateFunction>(VOCComponentAggregateFunctionSerializer, jsonElement as JsonObject)
        }
    }

    /**
     * When value is missing or null, returns a filter typed UNHANDLED with nothing else set, and
     * because of the early return below, attribute is then never read.
     */
    private fun getDynamicFilter(dynamicFilterJsonObject: JsonObject): ZCRMVOCDashboardComponent.DynamicFilter {
        var dynamicFilter = if (dynamicFilterJsonObject.containsAndNotNull("value")) {
            val value = dynamicFilterJsonObject["value"] as JsonObject

            val dynamicFilterType= try {
                // value.type must exist; an IllegalArgumentException from decoding, as for an
                // unlisted name, falls back to UNHANDLED.
                getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.DynamicFilterType>(value["type"]!!)
            }catch (e: IllegalArgumentException){
                ZCRMVOCDashboardComponent.DynamicFilterType.UNHANDLED
            }


            ZCRMVOCDashboardComponent.DynamicFilter(dynamicFilterType)
        } else {
            ZCRMVOCDashboardComponent.DynamicFilter(ZCRMVOCDashboardComponent.DynamicFilterType.UNHANDLED)
        }

        if (!dynamicFilterJsonObject.containsAndNotNull("value")) return dynamicFilter


        val value = dynamicFilterJsonObject["value"] as JsonObject
        if(!value.containsAndNotNull("query") || !value.containsAndNotNull("window_query")) {

            // query is preferred, and window_query is used only when query isn't a JSON object.
            val queryDataJsonObject = value["query"] as? JsonObject ?: value["window_query"] as? JsonObject

            if(queryDataJsonObject!=null) {
                if(queryDataJsonObject.containsAndNotNull("range")) {
                    // A missing or non-integer limit or offset becomes null.
                    val range = queryDataJsonObject["range"] as JsonObject
                    dynamicFilter.limit =range["limit"]?.jsonPrimitive?.intOrNull
                    dynamicFilter.offset = range["offset"]?.jsonPrimitive?.intOrNull
                }

                if(queryDataJsonObject.containsAndNotNull("group_by")) {
                    // group_by items go through VOCComponentGroupBySerializer, while sort_by and
                    // window_functions items use the default serializers of their types.
                    dynamicFilter.groupBy = getGroupByList(queryDataJsonObject["group_by"] as JsonArray)
                }

                if(queryDataJsonObject.containsAndNotNull("aggregate_functions")) {
                    dynamicFilter.aggregateFunctions =getAggregateFunctionList(queryDataJsonObject["aggregate_functions"] as JsonArray)
                }

                if(queryDataJsonObject.containsAndNotNull("sort_by")) {
                    dynamicFilter.sortBy = getSortByList(queryDataJsonObject["sort_by"] as JsonArray)
                }

                if(queryDataJsonObject.containsAndNotNull("window_functions")) {
                    dynamicFilter.windowFunctions=getWindowFunctionList(queryDataJsonObject["window_functions"] as JsonArray)
                }

                if(queryDataJsonObject.containsAndNotNull("include_in_criteria")){
                    // A value that can't be read as a boolean leaves includeInCriteria null.
                    val includeInCriteria=queryDataJsonObject["include_in_criteria"]?.jsonPrimitive
                    dynamicFilter.includeInCriteria=includeInCriteria?.booleanOrNull
                }
            }
        }

        if(dynamicFilterJsonObject.containsAndNotNull("attribute")){
            val attribute=dynamicFilterJsonObject["attribute"] as JsonObject
            // attribute must be an object holding a field key, which the !! requires, and the
            // field is decoded as a Field with its default serializer.
            dynamicFilter.attributeField=getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.Field>(attribute["field"]!!)
        }

        return dynamicFilter
    }

    /**
     * Every item is cast to JsonObject, so a non-object element throws; the same holds for the
     * sort and window helpers below.
     */
    private fun getGroupByList(jsonArray: JsonArray): List<ZCRMVOCDashboardComponent.GroupBy> {
        return jsonArray.map { jsonElements ->
            getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.GroupBy>(VOCComponentGroupBySerializer, jsonElements as JsonObject)
        }
    }

    private fun getSortByList(jsonArray: JsonArray): List<ZCRMVOCDashboardComponent.SortBy> {
        return jsonArray.map { jsonElements ->
            getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.SortBy>(jsonElements as JsonObject)
        }
    }

    private fun getWindowFunctionList(jsonArray: JsonArray): List<ZCRMVOCDashboardComponent.WindowFunction> {
        return jsonArray.map { jsonElement ->
            getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.WindowFunction>(jsonElement as JsonObject)
        }
    }
}
