/*
 * Decodes a FunctionParameter from a JSON object. The shared json instance first fills the mapped
 * fields. Then the decoded type picks one extra key to copy by hand: "value" into placeHolderValue
 * for PLACE_HOLDER, or "component_attribute" into componentAttributes for COMPONENT_ATTRIBUTE.
 * Other types get nothing extra. A non-JSON decoder leads to ZCRMNoContentException.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object VOCComponentFunctionParameterSerializer : KSerializer<ZCRMVOCDashboardComponent.FunctionParameter> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("FunctionParameter") {}

    override fun deserialize(decoder: Decoder): ZCRMVOCDashboardComponent.FunctionParameter {
        val tempObj = (decoder as? JsonDecoder)?.decodeJsonElement()
        if (tempObj != null) {
            tempObj.jsonObject.let {
                val functionParameter = json.decodeFromJsonElement<ZCRMVOCDashboardComponent.FunctionParameter>(it)
                // The type must already be set by the first decoding, because it alone decides
                // which raw key is read.
                when (functionParameter.type) {
                    ZCRMVOCDashboardComponent.ParameterType.PLACE_HOLDER -> {
                        // If "value" is absent or null, placeHolderValue keeps its prior state.
                        // The content is the text form of the primitive, so a JSON number 5 is
                        // stored as "5", and an object or array here makes jsonPrimitive throw.
                        if (it.containsAndNotNull("value")) {
                            functionParameter.placeHolderValue = it["value"]?.jsonPrimitive?.content
                                    ?: throw ZCRMException("INVALID_DATA", "The value for placeHolderValue is missing in FunctionParameter")
                        }
                    }
                    ZCRMVOCDashboardComponent.ParameterType.COMPONENT_ATTRIBUTE -> {
                        // Same rule as the placeholder branch: the attribute is stored as
                        // primitive text and skipped when absent or null.
                        if (it.containsAndNotNull("component_attribute")) {
                            functionParameter.componentAttributes = it["component_attribute"]?.jsonPrimitive?.content
                                    ?: throw ZCRMException("INVALID_DATA", "The value for component_attribute is missing in FunctionParameter")
                        }
                    }
                    else -> {}
                }
                return functionParameter
            }
        }
        throw ZCRMNoContentException
    }

    override fun serialize(encoder: Encoder, value: ZCRMVOCDashboardComponent.FunctionParameter) {}
}
