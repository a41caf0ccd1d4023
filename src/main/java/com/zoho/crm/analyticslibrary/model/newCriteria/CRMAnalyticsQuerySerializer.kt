package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.jsonObject

/**
 * A custom serializer for the `CRMAnalyticsQuery` class to handle polymorphism.
 *
 * This serializer supports deserialization of both `Criteria` and `Group` types based on
 * the presence of the `group` property in the JSON object. It uses the appropriate serializer
 * (`CriteriaSerializer` or `CriteriaGroupSerializer`) while encoding to JSON.
 */
object CRMAnalyticsQuerySerializer: KSerializer<CRMAnalyticsQuery> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("AnalyticsQuerySerializer") {}

    override fun deserialize(decoder: Decoder): CRMAnalyticsQuery {
        // The cast throws ClassCastException under any non-JSON format, so this serializer works
        // only with kotlinx Json.
        decoder as JsonDecoder
        val jsonObject = decoder.decodeJsonElement().jsonObject

        // There is no type tag: a usable "group" key alone marks a Group, so Criteria JSON must
        // not carry a non-null "group".
        return if (jsonObject.containsAndNotNull("group")) {
            decoder.json.decodeFromJsonElement<CRMAnalyticsQuery.Group>(CriteriaGroupSerializer, jsonObject)
        } else {
            decoder.json.decodeFromJsonElement<CRMAnalyticsQuery.Criteria>(CriteriaSerializer, jsonObject)
        }
    }

    override fun serialize(encoder: Encoder, group: CRMAnalyticsQuery) {
        encoder as JsonEncoder
        // The when needs no else because it covers both CRMAnalyticsQuery subtypes.
        val jsonElement = when(group) {
            is CRMAnalyticsQuery.Criteria -> {
                encoder.json.encodeToJsonElement(CriteriaSerializer, group)
            }
            is CRMAnalyticsQuery.Group -> {
                encoder.json.encodeToJsonElement(CriteriaGroupSerializer, group)
            }
        }
        encoder.encodeJsonElement(jsonElement)
    }
}
