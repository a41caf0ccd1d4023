/*
 * Decodes the "usage_analytics" array of a JSON response object into a list of
 * ZCRMBTAUsageAnalytics. The list is accepted only if at least one entry has a non-empty
 * usageGroups. A missing or empty array, or a list where every entry has no groups, ends in
 * ZCRMNoContentException.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageAnalytics
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

object ZCRMBTAUsageDeSerializer: KSerializer<List<ZCRMBTAUsageAnalytics>> {
    override val descriptor: SerialDescriptor =  ZCRMBTAUsageAnalytics.serializer().descriptor

    override fun serialize(encoder: Encoder, value: List<ZCRMBTAUsageAnalytics>) {}

    override fun deserialize(decoder: Decoder): List<ZCRMBTAUsageAnalytics> {
        val jsonObj = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        // A missing key, a non-array value and a non-JSON decoder all arrive here as null and
        // reach the throw below.
        val jsonArray = jsonObj?.get("usage_analytics") as? JsonArray?
        if (jsonArray.isNullOrEmpty()) throw ZCRMNoContentException
        else {
            val instance = json
            val serializer = ListSerializer(ZCRMBTAUsageAnalytics.serializer())
            val list = instance.decodeFromJsonElement(serializer, jsonArray)
            // The full list is returned as soon as any entry has groups. For example, entries with
            // null groups, empty groups and two groups return all three, including the empty ones.
            if (list.isNotEmpty()) {
                for (i in list) {
                    if (!i.usageGroups.isNullOrEmpty()) {
                        return list
                    }
                }
            }
            // Every entry had null or empty usageGroups.
            throw ZCRMNoContentException
        }
    }
}
