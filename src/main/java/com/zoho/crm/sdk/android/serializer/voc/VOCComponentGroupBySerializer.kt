/*
 * Decodes a GroupBy by taking the raw JSON element and passing it as an object to the shared json
 * instance. No extra fields are read by hand, so this serializer only adds the JSON-decoder
 * requirement and the object check around that decoding.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

internal object VOCComponentGroupBySerializer : KSerializer<ZCRMVOCDashboardComponent.GroupBy> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentGroupBySerializer") {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.GroupBy {
        // A non-JSON decoder gives null here, so nothing is decoded and the method ends in
        // ZCRMNoContentException.
        val groupBy = (decoder as? JsonDecoder)?.decodeJsonElement()
        if (groupBy != null) {
            // An array or primitive element makes jsonObject throw before the shared json instance
            // runs.
            groupBy.jsonObject.let {
                return json.decodeFromJsonElement<ZCRMVOCDashboardComponent.GroupBy>(it)
            }
        }
        throw ZCRMNoContentException
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.GroupBy) {}
}
