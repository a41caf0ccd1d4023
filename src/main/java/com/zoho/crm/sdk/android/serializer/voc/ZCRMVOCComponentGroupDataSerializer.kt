/*
 * Decodes a JSON array of objects into GroupData entries, reading each element's label and value
 * as text and keeping array order. Fields are read by hand rather than through a generated
 * serializer, so missing keys get explicit defaults.
 */
package com.zoho.crm.sdk.android.serializer.voc

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

object ZCRMVOCComponentGroupDataSerializer : KSerializer<List<ZCRMVOCComponentData.GroupData>> {
    override val descriptor =
        buildClassSerialDescriptor("ZCRMVOCComponentGroupDataSerializer") { }

    override fun serialize(encoder: Encoder, value: List<ZCRMVOCComponentData.GroupData>) {}

    override fun deserialize(decoder: Decoder): List<ZCRMVOCComponentData.GroupData> {

        val input = (decoder as? JsonDecoder)
        val jsonArray = input?.decodeJsonElement()?.jsonArray ?: throw ZCRMNoContentException
        val mutableList = ArrayList<ZCRMVOCComponentData.GroupData>()
        // Every element must be a JSON object; any other element makes the cast throw.
        jsonArray.forEach {
            (it as JsonObject).let {
                //label, value
                val label = when {
                    // Label is null when the key is missing, JSON null or an empty object.
                    it.containsAndNotNull("label") -> it["label"]?.jsonPrimitive?.content
                    else -> null
                }

                val value = when {
                    // A present value key yields its primitive text and an absent one yields an
                    // empty string, so {"label":"A"} becomes GroupData("A", "") and {"value":5}
                    // becomes GroupData(null, "5").
                    it.containsKey("value") -> (it["value"])?.jsonPrimitive?.content
                        ?: APIConstants.analyticsCustomString.none

                    else -> ""
                }
                mutableList.add(ZCRMVOCComponentData.GroupData(label, value))

            }
        }
        return mutableList


    }
}
