/*
 * Reads the "usage_summary" array from a JSON response object and decodes only its first element
 * into a ZCRMBTAUsageSummary. An absent, non-array or empty array throws ZCRMNoContentException. A
 * summary with neither followers nor usage data also throws it.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

object ZCRMBTAUsageSummaryDeSerializer: KSerializer<ZCRMBTAUsageSummary> {
    override val descriptor: SerialDescriptor = ZCRMBTAUsageSummary.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ZCRMBTAUsageSummary) {}

    override fun deserialize(decoder: Decoder): ZCRMBTAUsageSummary {
        val jsonObj = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        val jsonArray = jsonObj?.get("usage_summary") as? JsonArray?
        if (jsonArray.isNullOrEmpty()) throw ZCRMNoContentException
        else {
            val instance = json
            // Only the first element is read, and the emptiness check above keeps index 0 in
            // range.
            val jsonObject = jsonArray[0].jsonObject

            // The reified extension finds the serializer from the type argument, so it is the same
            // as passing ZCRMBTAUsageSummary.serializer() explicitly.
            val res = instance.decodeFromJsonElement<ZCRMBTAUsageSummary>(jsonObject)
            // Either followersData or usageData being non-empty is enough to return the result.
            if(res.followersData.isNullOrEmpty() && res.usageData.isNullOrEmpty()) throw ZCRMNoContentException
            return res
        }
    }
}
