/*
 * Decodes a RelationalConstraint from JSON in two passes. First the whole object is decoded
 * through getJson() as a RelationalConstraint. Then each entry of its select_fields array is
 * unwrapped from its "formula" key, decoded by VOCComponentFormulaSerializer, and added to the
 * constraint's selectFields list.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.getJson
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

object VOCComponentRelationalConstraintSerializer:
    KSerializer<ZCRMVOCDashboardComponent.RelationalConstraint> {

    override fun serialize(
        encoder: Encoder,
        value: ZCRMVOCDashboardComponent.RelationalConstraint
    ) {

    }

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.RelationalConstraint {
        if (decoder is JsonDecoder) {
            decoder.decodeJsonElement().jsonObject.let { jsonObject ->
                getJson().decodeFromJsonElement<ZCRMVOCDashboardComponent.RelationalConstraint>(jsonObject).let {
                    // Formulas are appended after whatever selectFields already holds from the
                    // first pass. If select_fields is not a JsonArray, the safe cast yields null
                    // and nothing is added. Example: two entries, each shaped {"formula": {...}},
                    // add two Formula objects.
                    if (jsonObject.containsAndNotNull("select_fields")) {
                        (jsonObject["select_fields"] as? JsonArray)?.forEach { element ->
                            element as JsonObject
                            // Each entry must be a JSON object with a non-null "formula" key, or
                            // the cast or !! throws. selectFields must also be a mutable list at
                            // runtime for add to succeed.
                            @Suppress("UNCHECKED_CAST")
                            (it.selectFields as MutableList<ZCRMVOCDashboardComponent.Formula>).add(
                                getJson().decodeFromJsonElement(VOCComponentFormulaSerializer, element["formula"]!!)
                            )
                        }
                    }
                    return it
                }
            }
        }
        // This line is reached only for a decoder that is not a JsonDecoder, because the JSON
        // branch always returns.
        throw ZCRMNoContentException
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("VOCComponentRelationalConstraintSerializer") {}
}
