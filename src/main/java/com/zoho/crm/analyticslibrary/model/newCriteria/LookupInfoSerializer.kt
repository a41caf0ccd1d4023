/*
 * Converts LookupInfo to and from a JSON object with a custom serializer. When reading, the name
 * can come from either of two keys. When writing, only id and name are produced. Both directions
 * work on JSON elements directly, so the serializer works only with JSON formats.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object LookupInfoSerializer : KSerializer<LookupInfo> {
    /**
     * display_value appears only in the descriptor and on input; serialize never writes it.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("LookupInfo") {
        element("id", String.serializer().descriptor)
        element("name", String.serializer().nullable.descriptor, isOptional = true)
        element("display_value", String.serializer().nullable.descriptor, isOptional = true)
    }

    override fun deserialize(decoder: Decoder): LookupInfo {
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("This serializer can only be used with JSON")
        val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
        // Any JSON primitive is accepted for id, so a numeric id such as 42 becomes the string
        // "42". An id that is absent or null-valued in the map throws.
        val id = jsonObject["id"]?.jsonPrimitive?.content
            ?: throw SerializationException("Missing 'id' in JSON object")

        // Falls back to `display_value` when `name` is absent.
        val name = jsonObject["name"]?.jsonPrimitive?.content
            ?: jsonObject["display_value"]?.jsonPrimitive?.content
        // Keys other than id, name and display_value are ignored.
        return LookupInfo(id, name)
    }

    /**
     * A null name leaves the key out entirely. For example, input {"id":"5","display_value":"X"}
     * is written back as {"id":"5","name":"X"}.
     */
    override fun serialize(encoder: Encoder, value: LookupInfo) {
        val jsonObj = buildJsonObject {
            put("id", JsonPrimitive(value.id))
            value.name?.let { put("name", JsonPrimitive(it)) }
        }
        (encoder as JsonEncoder).encodeJsonElement(jsonObj)
    }
}
