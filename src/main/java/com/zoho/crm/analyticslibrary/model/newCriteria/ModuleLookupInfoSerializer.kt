/*
 * Converts ModuleLookupInfo to and from JSON in which the fields sit inside a "module" object.
 * Decoding reads that nested object, requires id, and treats api_name and crypt as optional.
 * Encoding builds the same nested shape, then emits its JSON text through encodeString.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ModuleLookupInfoSerializer : KSerializer<ModuleLookupInfo> {
    /**
     * The descriptor lists the three fields flat, while deserialize reads them from the nested
     * module object.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ModuleLookupInfo") {

            element("api_name", String.serializer().descriptor)
            element("id", String.serializer().descriptor)
            element("crypt", Boolean.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): ModuleLookupInfo {
        // Only a JsonDecoder can hand over the raw element tree, so decoding with any other format
        // throws here.
        val jsonDecoder =
            decoder as? JsonDecoder ?: throw SerializationException("This serializer can only be used with JSON")

        val jsonElement = jsonDecoder.decodeJsonElement()

        val jsonObj = jsonElement.jsonObject
        val moduleObj = jsonObj["module"]?.jsonObject
            ?: throw SerializationException("Missing 'module' in JSON object")

        // content returns the primitive's text, so a numeric id such as 42 becomes "42".
        val id = moduleObj["id"]?.jsonPrimitive?.content
            ?: throw SerializationException("Missing 'id' in JSON object")

        val apiName = moduleObj["api_name"]?.jsonPrimitive?.content
        // booleanOrNull gives null for text other than true or false, such as "yes", so crypt
        // stays unset instead of throwing.
        val crypt = moduleObj["crypt"]?.jsonPrimitive?.booleanOrNull

        return ModuleLookupInfo(id, apiName,crypt)
    }

    override fun serialize(encoder: Encoder, value: ModuleLookupInfo) {
        val moduleJsonObj = buildJsonObject {
            put("id",
                JsonPrimitive(value.id)
            )
            // Null fields are left out rather than written as JSON null.
            value.apiName?.let {
                put("api_name",
                    JsonPrimitive(it)
                )
            }

            value.crypt?.let {
                put("crypt",JsonPrimitive(it))
            }
        }

        // Wrapping gives the {"module": {...}} shape that deserialize reads.
        val  jsonobj = buildJsonObject {  put("module", moduleJsonObj)}

        encoder.encodeString(
            jsonobj.toString()
        )
    }
}
