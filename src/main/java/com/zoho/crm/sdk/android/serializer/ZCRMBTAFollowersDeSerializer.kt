/*
 * Decodes one follower-analytics object by handing the whole JSON object to the generated
 * ZCRMBTAFollowerAnalytics serializer, using the shared json instance. The descriptor is built by
 * hand and names two elements: "user" and a nullable "usage_stats".
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAConversionStats
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

object ZCRMBTAFollowersDeSerializer : KSerializer<ZCRMBTAFollowerAnalytics> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ZCRMBTASummaryDeSerializer") {
        element("user", ZCRMUserDelegate.CREATOR.serializer().descriptor)
        element("usage_stats", ZCRMBTAConversionStats.serializer().nullable.descriptor)
    }
    override fun serialize(encoder: Encoder, value: ZCRMBTAFollowerAnalytics) {}
    override fun deserialize(decoder: Decoder): ZCRMBTAFollowerAnalytics {
        with(decoder as? JsonDecoder) {
            // ZCRMNoContentException is thrown here when the decoder is not a JsonDecoder. A
            // decoded element that is not a JSON object fails inside jsonObject instead.
            val root = this?.decodeJsonElement()?.jsonObject ?: throw ZCRMNoContentException
            return json.decodeFromJsonElement(ZCRMBTAFollowerAnalytics.serializer(), root)
        }
    }
}
