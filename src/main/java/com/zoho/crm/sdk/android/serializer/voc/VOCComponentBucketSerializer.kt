/*
 * Decodes a Bucket in two passes over the same JSON object. First the generated Bucket serializer
 * fills the plain fields. Then each entry of "bucket_values" that carries a non-null "filters"
 * object is converted to criteria and appended to the bucket's filters list. The filters are
 * re-parsed through org.json because CommonUtil.parseZCRMCriteria takes a JSONObject. Non-JSON
 * decoders get ZCRMNoContentException.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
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
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject

internal object VOCComponentBucketSerializer : KSerializer<ZCRMVOCDashboardComponent.Bucket> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentBucketSerializer") {}

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.Bucket) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.Bucket {
        return (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject?.let { jsonObject ->
            return@let json.decodeFromJsonElement(ZCRMVOCDashboardComponent.Bucket.serializer(), jsonObject).also { responseBucket ->
                if (jsonObject.containsAndNotNull("bucket_values")) {
                    (jsonObject["bucket_values"] as JsonArray).forEach {
                        // Each element of bucket_values must be an object, and its filters must be
                        // an object too; otherwise these casts throw ClassCastException.
                        val bucketItem = it as JsonObject
                        // Appending requires the decoded filters to be a mutable list. One
                        // criteria is added per bucket value that has filters; for example, three
                        // bucket values with two carrying filters add two criteria after any
                        // already decoded.
                        if (bucketItem.containsAndNotNull("filters")) {
                            val filters = bucketItem["filters"] as JsonObject
                            (responseBucket.filters as MutableList<ZCRMQuery.Companion.ZCRMCriteria>)
                                .add(CommonUtil.parseZCRMCriteria(JSONObject(filters.toString())))
                        }
                    }
                }
            }
        } ?: throw ZCRMNoContentException
    }
}
