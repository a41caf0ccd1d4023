/*
 * Lets a prediction "values" entry be declared as one type whether the reply sends a single value
 * or an array. Deserialising always yields a list of strings, and serialising always writes an
 * array. A single value therefore comes back as a one-element array. Only the Json format works
 * here, because both directions cast to the Json encoder or decoder.
 */
package com.zoho.crm.sdk.android.crud

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/** Reads a prediction "values" entry that is either one value or a list of values. */
object ElementSerializer : KSerializer<ElementSerializer.ElementValue> {
    @Serializable(with = ElementSerializer::class)
    class ElementValue(val values: List<String>)

    /**
     * The descriptor is borrowed from JsonElement, since the shape is not fixed.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): ElementValue {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        // "5" gives ["5"], and ["a","b"] gives both. A nested object or array inside the values
        // fails at jsonPrimitive.
        return ElementValue(if (element is JsonArray) element.map { it.jsonPrimitive.content } else listOf(element.jsonPrimitive.content))
    }

    override fun serialize(encoder: Encoder, value: ElementValue) =
        (encoder as JsonEncoder).encodeJsonElement(JsonArray(value.values.map { JsonPrimitive(it) }))
}
