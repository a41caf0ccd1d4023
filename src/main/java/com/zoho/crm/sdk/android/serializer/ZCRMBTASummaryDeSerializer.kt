/*
 * Decodes the "analytics_summary" array of a JSON response object into a list of
 * ZCRMBTAAnalyticsSummary. It fails only when that array is missing, not an array, or empty. The
 * decoded entries go through no content check.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

object ZCRMBTASummaryDeSerializer: KSerializer<List<ZCRMBTAAnalyticsSummary>> {
    override val descriptor: SerialDescriptor =  ZCRMBTAAnalyticsSummary.serializer().descriptor

    override fun serialize(encoder: Encoder, value: List<ZCRMBTAAnalyticsSummary>) {}

    override fun deserialize(decoder: Decoder): List<ZCRMBTAAnalyticsSummary> {
        val jsonObj = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        val jsonArray = jsonObj?.get("analytics_summary") as? JsonArray?
        if (jsonArray.isNullOrEmpty()) throw ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
        else {
            val instance = json
            val serializer = ListSerializer(ZCRMBTAAnalyticsSummary.serializer())
            // Entries are returned exactly as decoded, with none of the per-entry content checks
            // the sibling deserializers apply.
            return instance.decodeFromJsonElement(serializer, jsonArray)
        }
    }
}
