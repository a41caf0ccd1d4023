/*
 * Turns the JSON of a VOC dashboard component chunk into a ZCRMVOCComponentData.Chunk, and encodes
 * nothing back. deserialize first decodes the whole object with the Chunk serializer, then
 * rebuilds the nested parts by hand. It builds a key-to-aggregation-type map from
 * aggregate_expressions, which getGroupData uses to tag the expressions of each data_map entry.
 * The private helpers then fill the tooltip groupings, tooltip data, allowed groups and additional
 * info. A non-JSON decoder or an absent data_map ends in ZCRMNoContentException, while wrong
 * shapes elsewhere surface as cast or conversion exceptions.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A stateless singleton, so concurrent use shares nothing but the imported json instance, which
 * every helper uses for nested decoding.
 */
internal object ZCRMVOCComponentChunkSerializer :
    KSerializer<ZCRMVOCComponentData.Chunk> {
    /**
     * The descriptor declares no elements, because deserialize reads the raw JsonObject instead of
     * walking descriptor indices.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ZCRMVOCComponentChunkSerializer") {}

    /**
     * Encoding a Chunk through this serializer yields no fields, so a chunk cannot be
     * round-tripped through it.
     */
    override fun serialize(encoder: Encoder, value: ZCRMVOCComponentData.Chunk) {
        // Intentionally writes nothing
    }

    override fun deserialize(decoder: Decoder): ZCRMVOCComponentData.Chunk {
        // Only JSON-based decoders are supported; any other decoder gives null here and the chunk
        // is treated as having no content. A non-object element makes jsonObject throw
        // IllegalArgumentException instead.
        val jsonObject = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
            ?: throw ZCRMNoContentException

        // The base decode runs before the data_map check, so a chunk that fails here throws that
        // error rather than ZCRMNoContentException.
        val chunkData = json.decodeFromJsonElement(ZCRMVOCComponentData.Chunk.serializer(), jsonObject)

        // Without a usable data_map the chunk is rejected, even if the base decode succeeded.
        if (!jsonObject.containsAndNotNull("data_map")) {
            throw ZCRMNoContentException
        }
        val dataMapJson =
            jsonObject["data_map"] as JsonObject
        // Maps each expression key to its aggregation type; getGroupData reads it for every
        // data_map entry, so it must be complete before the loop below.
        val aggrFuncMap = HashMap<String, ZCRMVOCDashboardComponent.AggregationType>()
        if (jsonObject.containsAndNotNull("aggregate_expressions")) {
            // A non-array aggregate_expressions is silently ignored rather than failing.
            val jsonArr = jsonObject["aggregate_expressions"] as? JsonArray
            if (jsonArr != null) {
                for (jsonElem in jsonArr) {
                    // Every element must be an object; any other element makes the cast throw
                    // ClassCastException.
                    val obj = jsonElem as JsonObject
                    // Entries without a key are skipped. With duplicate keys, the later entry
                    // overwrites the earlier one.
                    if (obj.containsAndNotNull("key")) {
                        val key = obj["key"]!!.jsonPrimitive.content
                        val type = if (obj.containsAndNotNull("type")) {
                            try {
                                json.decodeFromJsonElement(
                                    ZCRMVOCDashboardComponent.AggregationType.serializer(),
                                    (jsonElem as JsonObject)["type"]!!
                                )
                            } catch (e: IllegalArgumentException) {
                                ZCRMVOCDashboardComponent.AggregationType.UNHANDLED
                            }
                        } else {
                            ZCRMVOCDashboardComponent.AggregationType.UNHANDLED
                        }
                        aggrFuncMap[key] = type
                    }
                }
            }
        }
        // Entries decoded here replace any dataMap entries with the same key from the base decode;
        // each value must be a JSON object.
        for ((key, value) in dataMapJson) {
            chunkData.dataMap[key] =
                getGroupData(key, value as JsonObject, aggrFuncMap)
        }

        if (jsonObject.containsAndNotNull("tooltip_groupings")) {
            val tooltipGroupingsArray = jsonObject["tooltip_groupings"] as JsonArray
            chunkData.tooltipGroupings = getToolTipGroupings(tooltipGroupingsArray)
        }

        if (jsonObject.containsAndNotNull("tooltip_data")) {
            val tooltipDataObject = jsonObject["tooltip_data"] as JsonObject
            chunkData.tooltipDataMap =
                setToolTipGroupings(tooltipDataObject)
        }

        if (jsonObject.containsAndNotNull("allowed_groups")) {
            val allowedGroupsObject = jsonObject["allowed_groups"] as JsonObject
            chunkData.allowedGroups = setAllowedGroups(allowedGroupsObject)
        }

        // When additional_info is present it must hold a dynamic_group_by array, and each element
        // is decoded as an AdditionalInfo.
        if (jsonObject.containsAndNotNull("additional_info")) {
            val additionalInfoObject =
                jsonObject["additional_info"] as JsonObject
            val dynamicInfoArray =
                additionalInfoObject["dynamic_group_by"] as JsonArray
            val additionalInfoList =
                dynamicInfoArray.map { json.decodeFromJsonElement(ZCRMVOCComponentData.AdditionalInfo.serializer(), it) }
            chunkData.additionalInfo = additionalInfoList
        }

        return chunkData
    }

    private fun getGroupData(
        @Suppress("UNUSED_PARAMETER") key: String,
        dataMapJson: JsonObject,
        aggregateJson: HashMap<String, ZCRMVOCDashboardComponent.AggregationType>
    ): ZCRMVOCComponentData.GroupingData {
        // The result starts from getMockData, and the parsed items are appended to its lists.
        // Those lists must be mutable at runtime for the casts below to succeed.
        val groupingData = ZCRMVOCComponentData.GroupingData.getMockData()

        // Parsing aggregates
        if (dataMapJson.containsAndNotNull("aggregates")) {
            (groupingData.aggregateData as MutableList<ZCRMVOCComponentData.AggregateData>).addAll(
                (dataMapJson["aggregates"] as JsonArray).map {
                    json.decodeFromJsonElement(ZCRMVOCComponentData.AggregateData.serializer(), it)
                }
            )
        }

        // Parsing window functions
        if (dataMapJson.containsAndNotNull("window_functions")) {
            (groupingData.windowFunctions as MutableList<ZCRMVOCComponentData.AggregateData>).addAll(
                (dataMapJson["window_functions"] as JsonArray).map {
                    json.decodeFromJsonElement(ZCRMVOCComponentData.AggregateData.serializer(), it)
                }
            )
        }

        // expressions is an object keyed by expression key, not an array, so each key is copied
        // onto the decoded Expression.
        if (dataMapJson.containsAndNotNull("expressions")) {
            val expressionsJson = dataMapJson["expressions"] as JsonObject
            (groupingData.expressions as MutableList<ZCRMVOCComponentData.Expression>).addAll(
                expressionsJson.map { (key, value) ->
                    json.decodeFromJsonElement(
                        ZCRMVOCComponentData.Expression.serializer(),
                        value as JsonObject
                    )
                        .apply {
                            this.key = key
                            // Only keys found in aggregate_expressions override the decoded type.
                            // For example, if "e1" was declared with an unknown type, it becomes
                            // UNHANDLED, while "e2" with no entry keeps whatever type it decoded
                            // with.
                            aggregateJson[this.key]?.let {
                                this.type = it
                            }
                        }
                }
            )
        }

        return groupingData
    }

    /**
     * Converts each tooltip_groupings element into a TooltipGrouping whose groupings map holds one
     * decoded Grouping list per key.
     */
    private fun getToolTipGroupings(tooltipGroupingJsonArray: JsonArray): List<ZCRMVOCComponentData.TooltipGrouping> {
        return buildList {
            for (tooltipGroup in tooltipGroupingJsonArray) {
                (tooltipGroup as JsonObject).let {
                    // A missing or non-object groupings field leaves this map empty instead of
                    // failing.
                    val groupings = hashMapOf<String, List<ZCRMVOCComponentData.Grouping>>()

                    if (it.containsAndNotNull("groupings")) {
                        (it["groupings"] as? JsonObject)?.forEach { (key, value) ->
                            groupings[key] = json.decodeFromJsonElement(
                                ListSerializer(ZCRMVOCComponentData.Grouping.serializer()),
                                value
                            )
                        }
                    }
                    // Elements without tooltip_grouping are dropped, along with any groupings
                    // parsed for them. If the value is not a primitive, jsonPrimitive throws.
                    if (it.containsAndNotNull("tooltip_grouping")) {
                        add(
                            ZCRMVOCComponentData.TooltipGrouping(
                                keyPrefix = it["tooltip_grouping"]?.jsonPrimitive?.content.toString(),
                                groupings = groupings
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only dynamic_filters is read, and each filter that has values yields one AllowedGroupData.
     * Filters without values are skipped, and an absent dynamic_filters gives an empty list.
     */
    private fun setAllowedGroups(rootJsonObject: JsonObject): List<ZCRMVOCComponentData.AllowedGroupData> {
        return buildList {
            if (rootJsonObject.containsAndNotNull("dynamic_filters")) {
                (rootJsonObject["dynamic_filters"] as JsonArray).map {
                    it as JsonObject
                }.forEach { dynamicFilter ->
                    if (dynamicFilter.containsAndNotNull("values")) {
                        val values = (dynamicFilter["values"] as JsonArray).map {
                            it as JsonObject
                        }.map { filterValue ->
                            ZCRMVOCComponentData.DynamicFilterValue(
                                partitions = filterValue.run {
                                    if (containsAndNotNull("partitions")) {
                                        (this["partitions"] as? JsonArray)?.let {
                                            // partitions is decoded from the whole array in one
                                            // call; an absent field, or one that is not an array,
                                            // gives null.
                                            json.decodeFromJsonElement(
                                                ZCRMVOCComponentGroupDataSerializer, it
                                            )
                                        }
                                    } else null
                                },
                                groups = if (filterValue.containsAndNotNull("groups")) {
                                    (filterValue["groups"] as JsonArray).map {
                                        // groups, unlike partitions, is decoded element by
                                        // element, and an absent field gives an empty list rather
                                        // than null.
                                        json.decodeFromJsonElement(
                                            ZCRMVOCComponentGroupDataSerializer,
                                            it
                                        )
                                    }
                                } else emptyList()
                            )
                        }
                        add(
                            ZCRMVOCComponentData.AllowedGroupData(
                                dynamicFilterValues = values
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the tooltip data map. Each key of tooltip_data maps to an array of tooltip objects,
     * and the result is returned rather than stored on the chunk.
     */
    private fun setToolTipGroupings(rootJsonObject: JsonObject): HashMap<String, List<ZCRMVOCComponentData.TooltipData>> {
        val tooltipDataMap =
            hashMapOf<String, List<ZCRMVOCComponentData.TooltipData>>()
        rootJsonObject.forEach { (key, value) ->
            tooltipDataMap[key] = (value as JsonArray).map {
                val tooltipObject = it as JsonObject
                // Decoding first fills whatever TooltipData maps on its own; the fields below are
                // then overwritten from the raw object.
                val tooltipData = json.decodeFromJsonElement(
                    ZCRMVOCComponentData.TooltipData.serializer(),
                    it
                )
                if (tooltipObject.containsAndNotNull("title")) {
                    // When title has no text field, title stays null. A label or column without
                    // text below is stored as the string "null".
                    tooltipData.title =
                        (tooltipObject["title"] as JsonObject)["text"]?.jsonPrimitive?.contentOrNull
                }
                if (tooltipObject.containsAndNotNull("labels")) {
                    // labels and columns keep only each item's text, so an item {"text":"Q1"}
                    // becomes "Q1".
                    tooltipData.labels = (tooltipObject["labels"] as JsonArray).map { subArrayItem ->
                        (subArrayItem as JsonObject)["text"]?.jsonPrimitive?.content.toString()
                    }
                }
                if (tooltipObject.containsAndNotNull("columns")) {
                    tooltipData.columns = (tooltipObject["columns"] as JsonArray).map { subArrayItem ->
                        (subArrayItem as JsonObject)["text"]?.jsonPrimitive?.content.toString()
                    }
                }
                // Each value is either a nested array of primitives or a single primitive
                if (tooltipObject.containsAndNotNull("values")) {
                    // The result is a mixed list. For example, [["a",1],"b"] becomes
                    // [["a","1"],"b"], with numbers kept as their text. A nested object instead of
                    // a primitive makes jsonPrimitive throw.
                    tooltipData.values = (tooltipObject["values"] as JsonArray).map { subArrayItem ->
                        if (subArrayItem is JsonArray) {
                            subArrayItem.map {
                                it.jsonPrimitive.content
                            }
                        } else {
                            subArrayItem.jsonPrimitive.content
                        }
                    }
                }
                // The lambda's last expression, so the patched object becomes the list element.
                tooltipData
            }
        }
        return tooltipDataMap
    }
}
