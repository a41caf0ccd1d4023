/*
 * Reads the "segmentation_analytics" array from a JSON response object and decodes only its first
 * element into a ZCRMBTASegmentationAnalytics. An absent, non-array or empty array ends in
 * ZCRMNoContentException. A decoded result whose segment and activity data are both null or empty
 * also ends in that exception, rather than returning an empty object.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

object ZCRMBTASegmentationAnalyticsDeSerializer: KSerializer<ZCRMBTASegmentationAnalytics> {
    override val descriptor: SerialDescriptor = ZCRMBTAInteractionSlots.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ZCRMBTASegmentationAnalytics) {}

    override fun deserialize(decoder: Decoder): ZCRMBTASegmentationAnalytics {
        val jsonObj = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        val jsonArray = jsonObj?.get("segmentation_analytics") as? JsonArray?
        if (jsonArray.isNullOrEmpty()) throw ZCRMNoContentException
        else {
            val instance = json
            // Only index 0 is used, and later elements are ignored. The emptiness check above
            // keeps this index in range. A first element that is not an object makes jsonObject
            // throw.
            val ele = jsonArray[0].jsonObject

            val res = instance.decodeFromJsonElement(ZCRMBTASegmentationAnalytics.serializer(), ele)
            // One non-empty collection is enough to return. For example, empty segmentData with
            // two activityData entries passes.
            if(res.segmentData.isNullOrEmpty() && res.activityData.isNullOrEmpty()) throw ZCRMNoContentException
            return res
        }
    }
}
