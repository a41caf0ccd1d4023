/*
 * Decodes a JSON array into a list of component chunks, handing each element in order to
 * ZCRMVOCComponentChunkSerializer through the shared json instance; an empty array yields an empty
 * list.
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
import kotlinx.serialization.json.jsonArray

internal object ZCRMVOCComponentChunksSerializer : KSerializer<List<ZCRMVOCComponentData.Chunk>> {
    override val descriptor = buildClassSerialDescriptor("ZCRMVOCComponentChunksSerializer") { }

    override fun serialize(encoder: Encoder, value: List<ZCRMVOCComponentData.Chunk>) {}

    override fun deserialize(decoder: Decoder): List<ZCRMVOCComponentData.Chunk> {
        val input = (decoder as? JsonDecoder)
        // The exception fires only when the decoder is not a JsonDecoder; an element that is not
        // an array makes jsonArray throw instead.
        val jsonArray = input?.decodeJsonElement()?.jsonArray ?: throw ZCRMNoContentException
        return jsonArray.map {
            json.decodeFromJsonElement(ZCRMVOCComponentChunkSerializer, it)
        }
    }

}
