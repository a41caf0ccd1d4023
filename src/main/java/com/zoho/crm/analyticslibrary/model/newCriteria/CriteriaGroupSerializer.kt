package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * A custom serializer for the `CRMAnalyticsQuery.Group` class to handle polymorphism.
 *
 * This serializer supports deserialization of groups containing nested criteria or subgroups. It uses the appropriate serializer
 * (`CriteriaSerializer` or `CriteriaGroupSerializer`) for nested elements during deserialization, and ensures that both individual criteria and
 * subgroups are properly encoded when serializing to JSON.
 */
object CriteriaGroupSerializer : KSerializer<CRMAnalyticsQuery.Group> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("CriteriaGroupSerializer") {}

    override fun deserialize(decoder: Decoder): CRMAnalyticsQuery.Group {
        decoder as JsonDecoder
        val jsonObject = decoder.decodeJsonElement().jsonObject
        val jsonDecoder = decoder.json
        // "group_operator" is required; if it is absent, the !! throws NullPointerException.
        val operator = jsonDecoder.decodeFromJsonElement<CRMAnalyticsQuery.GroupOperator>(jsonObject["group_operator"]!!)

        // "group" must be a JSON array of objects. Any other shape fails the casts here and below
        // with ClassCastException.
        val group = jsonObject["group"]!! as JsonArray
        // Add actual operands
        val groupList = mutableListOf<CRMAnalyticsQuery>()
        group.forEach {
            val jsonCriteria = it as JsonObject
            val operand = when {
                // A nested object with its own "group" key recurses into this serializer, so
                // groups may nest to any depth.
                jsonCriteria.containsAndNotNull("group") -> jsonDecoder.decodeFromJsonElement<CRMAnalyticsQuery.Group>(CriteriaGroupSerializer, jsonCriteria)
                else -> jsonDecoder.decodeFromJsonElement<CRMAnalyticsQuery.Criteria>(CriteriaSerializer, jsonCriteria)
            }
            groupList.add(operand)
        }

        // The array must hold at least two operands or this throws IndexOutOfBoundsException. The
        // first two become operand1 and operand2; any further entries are folded in as nested
        // groups with the same operator.
        return groupList.drop(2).fold(CRMAnalyticsQuery.Group(groupList[0], groupList[1], operator)) { acc, next ->
            CRMAnalyticsQuery.Group(acc, next, operator)
        }
    }

    override fun serialize(encoder: Encoder, group: CRMAnalyticsQuery.Group) {
        encoder as JsonEncoder
        val jsonDecoder = encoder.json
        val operator = jsonDecoder.encodeToJsonElement(group.operator)

        val jsonObj = buildJsonObject {
            put("group_operator", operator)
            put("group", buildJsonArray {
                // operand1 is written first and operand2 second, matching the index order read in
                // deserialize, so a round trip keeps the operands in order.
                add(getEncodedOperand(encoder, group.operand1))
                add(getEncodedOperand(encoder, group.operand2))
            })
        }
        encoder.encodeJsonElement(jsonObj)
    }

    private fun getEncodedOperand(jsonEncoder: JsonEncoder, operand: CRMAnalyticsQuery): JsonElement =
        when (operand) {
            is CRMAnalyticsQuery.Criteria -> jsonEncoder.json.encodeToJsonElement(CriteriaSerializer, operand)
            is CRMAnalyticsQuery.Group -> jsonEncoder.json.encodeToJsonElement(CriteriaGroupSerializer, operand)
        }

}
