/*
 * Maps Field.DataType to and from a plain JSON string. Seven known strings each turn into their
 * own DataType object. Any other string is kept in an UnHandled wrapper and written back unchanged
 * on output. Unknown types therefore survive a read-then-write round trip instead of failing to
 * decode.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonPrimitive

object DataTypeSerializer : KSerializer<Field.DataType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DataType", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): Field.DataType {
        // Decoding needs the JSON element API, so any non-JSON decoder is rejected at once.
        val jsonDecoder = (decoder as? JsonDecoder) ?: throw SerializationException("This serializer can only be used with JSON")
        // jsonPrimitive throws when the value is an object or an array, so only scalar values get
        // as far as the match below.
        val rawValue = jsonDecoder.decodeJsonElement().jsonPrimitive.content
        // Matching is exact and case-sensitive, so "Text" does not match "text" and lands in
        // UnHandled.
        return when (rawValue) {
            "text" -> Field.DataType.Text
            "lookup" -> Field.DataType.Lookup
            "ownerlookup" -> Field.DataType.OwnerLookup
            "userlookup" -> Field.DataType.UserLookup
            "picklist" -> Field.DataType.PickList
            "datetime" -> Field.DataType.DateTime
            "date" -> Field.DataType.Date
            else -> Field.DataType.UnHandled(rawValue)
        }
    }

    override fun serialize(encoder: Encoder, value: Field.DataType) {
        val serializedValue = when (value) {
            Field.DataType.Text -> "text"
            Field.DataType.Lookup -> "lookup"
            Field.DataType.OwnerLookup -> "ownerlookup"
            Field.DataType.UserLookup -> "userlookup"
            Field.DataType.PickList -> "picklist"
            Field.DataType.DateTime -> "datetime"
            Field.DataType.Date -> "date"
            is Field.DataType.UnHandled -> value.value
        }
        encoder.encodeString(serializedValue)
    }

}
