/*
 * Converts `CRMAnalyticsQuery.Criteria` to and from a JSON object by building and reading whole
 * `JsonElement` trees, so it needs a Json format: the casts to `JsonDecoder` and `JsonEncoder`
 * throw under any other format. `deserialize` requires "comparator" and "value", treats the other
 * keys as optional, and maps the value into a Kotlin type by branch order. `serialize` writes the
 * same keys back. The two private helpers handle nested arrays, one for each direction.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * A custom serializer for the `CRMAnalyticsQuery.Criteria` class to handle dynamic value types.
 *
 * This serializer supports various types of values (such as `String`, `Int`, `Double`, `Float`, `Long`, `Map`, and `List`) and deserializes them
 * dynamically. `Field`, `CRMAnalyticsQuery.Comparator`, `String`, `CustomType` and `JsonElement` are handled by their own serializers.
 */
object CriteriaSerializer : KSerializer<CRMAnalyticsQuery.Criteria> {
    /**
     * The element names match the keys that `serialize` writes. "value" is described as a raw
     * `JsonElement` because its Kotlin type changes from one criteria to the next.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("CriteriaSerializer") {
        element("comparator", String.serializer().descriptor)
        element("field", Field.serializer().descriptor)
        element("api_name", String.serializer().descriptor)
        element("type", String.serializer().descriptor)
        element("value", JsonElement.serializer().descriptor)
        element("_custom_type", CustomType.serializer().descriptor)
    }

    override fun deserialize(decoder: Decoder): CRMAnalyticsQuery.Criteria {
        decoder as JsonDecoder
        val jsonObject = decoder.decodeJsonElement().jsonObject

        val jsonDecoder = decoder.json
        // A missing "comparator" key fails here with a `NullPointerException` from `!!`, before
        // any other key is read.
        val comparator = jsonDecoder.decodeFromJsonElement<CRMAnalyticsQuery.Comparator>(jsonObject["comparator"]!!)
        // The `containsAndNotNull` check guards the `!!` below, so an absent "field" key and an
        // explicit JSON null both give a null field.
        val field = if (jsonObject.containsAndNotNull("field")) {
            jsonDecoder.decodeFromJsonElement<Field>(jsonObject["field"]!!)
        } else null

        // A non-primitive "api_name" or "type" throws. An explicit JSON null gives null.
        val apiName = jsonObject["api_name"]?.jsonPrimitive?.contentOrNull
        val type = jsonObject["type"]?.jsonPrimitive?.contentOrNull
        // This uses the same guard as "field": an absent or null "_custom_type" leaves
        // `customType` null.
        val customType = if (jsonObject.containsAndNotNull("_custom_type")) {
            jsonDecoder.decodeFromJsonElement<CustomType>(jsonObject["_custom_type"]!!)
        } else null

        // "value" is required. Branch order decides the Kotlin type. A quoted "5" stays a String.
        // Integers become Int or Long; other numeric literals become Double, since doubleOrNull
        // parses them before the Float check runs. Booleans and null match no branch and throw.
        val value = when {
            // Each branch tests for `JsonPrimitive` before calling `jsonPrimitive`, because that
            // accessor throws on objects and arrays. A missing "value" key throws at the first
            // `!!`.
            jsonObject["value"]!! is JsonPrimitive && jsonObject["value"]!!.jsonPrimitive.isString -> jsonObject["value"]!!.jsonPrimitive.content
            jsonObject["value"]!! is JsonPrimitive && jsonObject["value"]!!.jsonPrimitive.intOrNull != null -> jsonObject["value"]!!.jsonPrimitive.content.toInt()
            // For example, 3000000000 fails `intOrNull` and passes `longOrNull`, so it becomes a
            // Long. 42 stops at the Int branch above.
            jsonObject["value"]!! is JsonPrimitive && jsonObject["value"]!!.jsonPrimitive.longOrNull != null -> jsonObject["value"]!!.jsonPrimitive.content.toLong()
            jsonObject["value"]!! is JsonPrimitive && jsonObject["value"]!!.jsonPrimitive.doubleOrNull != null -> jsonObject["value"]!!.jsonPrimitive.content.toDouble()
            jsonObject["value"]!! is JsonPrimitive && jsonObject["value"]!!.jsonPrimitive.floatOrNull != null -> jsonObject["value"]!!.jsonPrimitive.content.toFloat()
            // Each member of the object must decode as a String, so a nested object inside "value"
            // fails here.
            jsonObject["value"]!! is JsonObject -> jsonDecoder.decodeFromJsonElement<Map<String, String>>(jsonObject["value"]!! as JsonObject)
            // The array goes through `getValueFromJson`, which recurses. For example, [1,"a",[2]]
            // becomes listOf(1, "a", listOf(2)).
            jsonObject["value"]!! is JsonArray -> getValueFromJson(jsonObject["value"]!!, decoder)!!
            else -> throw SerializationException("Unsupported type for value: ${jsonObject["value"]}")
        }

        return CRMAnalyticsQuery.Criteria(comparator, field, apiName, type, value, customType)
    }

    override fun serialize(encoder: Encoder, criteria: CRMAnalyticsQuery.Criteria) {
        encoder as JsonEncoder
        val jsonDecoder = encoder.json
        val jsonObject = buildJsonObject {
            // "comparator" is always written, so the output can be read back by `deserialize`,
            // which requires it.
            put("comparator", jsonDecoder.encodeToJsonElement(CRMAnalyticsQuery.Comparator.serializer(), criteria.comparator))

            // The "field" key is left out entirely when the field is null. The three keys below
            // are written even when their values are null, as JSON null. `deserialize` treats both
            // cases as null.
            criteria.field?.let {
                put("field", jsonDecoder.encodeToJsonElement(Field.serializer(), it))
            }

            put("api_name", jsonDecoder.encodeToJsonElement(criteria.apiName))
            put("type", jsonDecoder.encodeToJsonElement(criteria.type))
            put("_custom_type", jsonDecoder.encodeToJsonElement(criteria.customType))

            // Handle the value manually based on its type
            put("value", when (criteria.value) {
                is String -> JsonPrimitive(criteria.value)
                is Long -> JsonPrimitive(criteria.value)
                is Int -> JsonPrimitive(criteria.value)
                is Double -> JsonPrimitive(criteria.value)
                is Float -> JsonPrimitive(criteria.value)
                is Map<*, *> -> jsonDecoder.encodeToJsonElement(criteria.value as Map<String, String>)
                is List<*> -> valueToJson(criteria.value, jsonDecoder)
                is JsonElement -> criteria.value
                else -> throw SerializationException("Unsupported type for value: ${criteria.value}")
            })
        }
        // The finished object is emitted as one element, so the keys keep the order in which they
        // were put.
        encoder.encodeJsonElement(jsonObject)
    }

    // Helper function to decode JSON value into a Kotlin type
    private fun getValueFromJson(jsonElement: JsonElement, jsonDecoder: JsonDecoder): Any? {
        // The branches repeat the ones in `deserialize`, in the same order. JSON null and booleans
        // are primitives that match no branch, so they reach the final throw.
        return when {
            jsonElement is JsonPrimitive && jsonElement.isString -> jsonElement.content
            jsonElement is JsonPrimitive && jsonElement.intOrNull != null -> jsonElement.content.toInt()
            jsonElement is JsonPrimitive && jsonElement.longOrNull != null -> jsonElement.content.toLong()
            jsonElement is JsonPrimitive && jsonElement.doubleOrNull != null -> jsonElement.content.toDouble()
            jsonElement is JsonPrimitive && jsonElement.floatOrNull != null -> jsonElement.content.toFloat()
            jsonElement is JsonObject -> jsonDecoder.json.decodeFromJsonElement<Map<String, String>>(jsonElement)
            // Each array entry is decoded by the same rules, so arrays can nest to any depth.
            jsonElement is JsonArray -> jsonElement.jsonArray.map {
                getValueFromJson(it, jsonDecoder)
            }
            else -> throw SerializationException("Unsupported type for value: $jsonElement")
        }
    }

    // Helper function to encode a Kotlin value, including list elements, into JSON
    private fun valueToJson(value: Any?, json: Json): JsonElement {
        // Any `Number` is written through `JsonPrimitive`, including types such as Short that the
        // top-level value check in `serialize` would reject. Nested lists recurse through this
        // same function.
        return when (value) {
            null -> JsonNull
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Map<*, *> -> json.encodeToJsonElement(value as Map<String, String>)
            is List<*> -> JsonArray(value.map { valueToJson(it, json) })
            is JsonElement -> value
            else -> throw SerializationException("Unsupported type for value: $value")
        }
    }
}
