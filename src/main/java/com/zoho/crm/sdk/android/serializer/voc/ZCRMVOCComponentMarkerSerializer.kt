/*
 * Decodes a JSON array of objects into ComponentMarker entries, each built from a locus axis, a
 * numeric marker value and a marker type. Objects without a usable locus are dropped, so the
 * result can be shorter than the array, and the rest keep their order.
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
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal object ZCRMVOCComponentMarkerSerializer :
    KSerializer<List<ZCRMVOCComponentData.ComponentMarker>> {
    override val descriptor = buildClassSerialDescriptor("ZCRMVOCComponentChunksSerializer") { }

    override fun serialize(
        encoder: Encoder,
        value: List<ZCRMVOCComponentData.ComponentMarker>
    ) {

    }

    override fun deserialize(decoder: Decoder): List<ZCRMVOCComponentData.ComponentMarker> {
        val input = (decoder as? JsonDecoder)
        val jsonArray = input?.decodeJsonElement()?.jsonArray ?: throw ZCRMNoContentException
        val mutableList = mutableListOf<ZCRMVOCComponentData.ComponentMarker>()
        jsonArray.map { it as JsonObject }.forEach { jsonObject ->
            if (jsonObject.containsAndNotNull("locus")) {
                // Locus goes through the generated Axis serializer. An unknown name fails with an
                // IllegalArgumentException (kotlinx SerializationException extends it) and maps to
                // UNHANDLED instead of aborting the list.
                val locus = try {
                    json.decodeFromJsonElement(
                        ZCRMVOCComponentData.Axis.serializer(),
                        jsonObject["locus"]!!
                    )
                } catch (ex: IllegalArgumentException) {
                    ZCRMVOCComponentData.Axis.UNHANDLED
                }
                // Marker text is read from marker.value. A missing or null marker gives 0f, while
                // a non-object marker, a missing value or unparsable text gives null, which
                // becomes 0f when the entry is built; {"value":"12.5"} gives 12.5.
                val marker =
                    if (jsonObject.containsAndNotNull("marker")) (jsonObject["marker"] as? JsonObject)?.get(
                        "value"
                    )?.jsonPrimitive?.content?.toFloatOrNull() else 0f
                // A missing, null or empty-object marker_type gives an empty string.
                val markerType =
                    if (jsonObject.containsAndNotNull("marker_type")) jsonObject["marker_type"]?.jsonPrimitive?.content
                        ?: "" else ""
                mutableList.add(
                    ZCRMVOCComponentData.ComponentMarker(
                        type = markerType,
                        locus = locus,
                        value = marker ?: 0f
                    )
                )

            }
        }
        return mutableList
    }
}
