/*
 * Decodes a Formula from a JSON object in two passes. First the shared json instance fills the
 * fields it can map directly. Then the nested "expression" object is read by hand: it sets the
 * function and appends each entry of "function_parameters" through
 * VOCComponentFunctionParameterSerializer. Only a JSON decoder is supported, and any other decoder
 * ends in ZCRMNoContentException.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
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

internal object VOCComponentFormulaSerializer : KSerializer<ZCRMVOCDashboardComponent.Formula> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("VOCComponentFormulaSerializer") {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.Formula {
        // Only a JsonDecoder can return the raw element. Any other decoder leaves this null, which
        // skips all parsing and reaches the throw at the end.
        val formula = (decoder as? JsonDecoder)?.decodeJsonElement()
        if (formula != null) {
            // jsonObject throws if the element is an array or a primitive, so the formula must
            // arrive as a JSON object.
            formula.jsonObject.let {
                val formulaObj = json.decodeFromJsonElement<ZCRMVOCDashboardComponent.Formula>(it)
                // Without a usable expression, the formula keeps only what the first pass decoded.
                if (it.containsAndNotNull("expression")) {
                    // Expression must itself be a JSON object. Any other shape makes this cast
                    // throw.
                    val expression = it["expression"] as JsonObject
                    if (expression.containsAndNotNull("function")) {
                        // An unrecognised function name falls back to UNHANDLED rather than
                        // aborting the whole formula.
                        formulaObj.function = try {
                            json.decodeFromJsonElement(ZCRMVOCDashboardComponent.FunctionType.serializer(), expression["function"]!!)
                        } catch (e: IllegalArgumentException) {
                            ZCRMVOCDashboardComponent.FunctionType.UNHANDLED
                        }
                    }
                    if (expression.containsAndNotNull("function_parameters")) {
                        // Parameters are appended in array order to the list created by the first
                        // pass. That list must be mutable at runtime, otherwise the cast below
                        // throws.
                        for (param in expression["function_parameters"] as JsonArray) {
                            (formulaObj.functionParameters as MutableList<ZCRMVOCDashboardComponent.FunctionParameter>)
                                .add(json.decodeFromJsonElement(VOCComponentFunctionParameterSerializer, param))
                        }
                    }
                }
                return formulaObj
            }
        }
        throw ZCRMNoContentException
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.Formula) {}
}
