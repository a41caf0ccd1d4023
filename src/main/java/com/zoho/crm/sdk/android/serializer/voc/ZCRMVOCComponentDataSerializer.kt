/*
 * Checks a JSON object for a usable component_chunks entry and only then decodes the whole object
 * with the generated ZCRMVOCComponentData serializer; any other input is reported as
 * ZCRMNoContentException.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

internal object ZCRMVOCComponentDataSerializer : KSerializer<ZCRMVOCComponentData> {
    override val descriptor = buildClassSerialDescriptor("ZCRMVOCComponentDataSerializer") { }

    override fun serialize(encoder: Encoder, value: ZCRMVOCComponentData) {}

    override fun deserialize(decoder: Decoder): ZCRMVOCComponentData {

        val input = (decoder as? JsonDecoder)
        // A non-object element makes jsonObject throw rather than reach the no-content branch.
        val jsonObject = input?.decodeJsonElement()?.jsonObject ?: throw ZCRMNoContentException

        // containsAndNotNull rejects a missing key, JSON null and an empty object, so
        // {"component_chunks": {}} throws while {"component_chunks": []} passes.
        if (jsonObject.containsAndNotNull("component_chunks")) {

            return json.decodeFromJsonElement(
                deserializer = ZCRMVOCComponentData.serializer(),
                element = jsonObject
            )
        } else {
            throw ZCRMNoContentException
        }
    }
}
