/*
 * Builds a NewZCRMReportData from a report JSON object by walking its top-level keys.
 * "row_groupings" and "column_groupings" are decoded into their own typed fields. Every other key
 * is treated as a grouping entry: its "aggregates" and "rows" are collected into a GroupingData
 * and stored in dataMap under that key. Only decoding is implemented.
 */
package com.zoho.crm.sdk.android.serializer.reports

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

internal object ZCRMReportsSerializer : KSerializer<NewZCRMReportData> {
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("NewZCRMReportData") {}

    override fun serialize(encoder: Encoder, value: NewZCRMReportData) {}

    override fun deserialize(decoder: Decoder): NewZCRMReportData {
        (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject?.let { jsonObject ->
            return NewZCRMReportData().apply {
                jsonObject.keys.forEach { key ->
                    when (key) {
                        "row_groupings" -> {
                            // The !! cannot hit a missing key, because the key comes from the
                            // object's own key set.
                            rowGrouping = json.decodeFromJsonElement(NewZCRMReportData.RowGrouping.serializer(), jsonObject[key]!!)
                        }
                        "column_groupings" -> {
                            columnGrouping = json.decodeFromJsonElement(NewZCRMReportData.ColumnGrouping.serializer(), jsonObject[key]!!)
                        }
                        else -> {
                            // Any other key holds grouping data made of aggregates and rows
                            val value = jsonObject[key]
                            val groupingData = NewZCRMReportData.GroupingData()
                            // If "aggregates" is missing, or the value is not an object, this
                            // leaves an empty list rather than null.
                            groupingData.aggregates = (value as? JsonObject)?.get("aggregates")?.let {
                                json.decodeFromJsonElement<ArrayList<NewZCRMReportData.Aggregate>>(it)
                            } ?: arrayListOf()
                            val rows: ArrayList<NewZCRMReportData.Row> = arrayListOf()
                            (value as? JsonObject)?.get("rows")?.let {
                                // A "rows" member that is not an array is ignored and rows stays
                                // empty. Otherwise each element is decoded on its own, in array
                                // order.
                                if (it is JsonArray) {
                                    it.forEach { rArray ->
                                        rows.add(
                                            json.decodeFromJsonElement(
                                                NewZCRMReportData.Row.serializer(),
                                                rArray
                                            )
                                        )
                                    }
                                }
                            }
                            groupingData.rows = rows
                            // Example: {"x": {"aggregates": [], "rows": [r1, r2]}} ends with
                            // dataMap["x"] holding no aggregates and two rows.
                            dataMap[key] = groupingData
                        }
                    }
                }
            }
        }
        // Reached only when the decoder is not a JsonDecoder, because every JSON path above
        // returns from the function.
        throw ZCRMNoContentException
    }
}
