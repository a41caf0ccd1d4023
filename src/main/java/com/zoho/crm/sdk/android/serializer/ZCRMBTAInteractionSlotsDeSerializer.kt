/*
 * Pulls the "interaction_slots" array out of a JSON response object and decodes it into a list of
 * ZCRMBTAInteractionSlots. It throws ZCRMNoContentException when the array is absent or empty, or
 * when no decoded entry has day-wise slots. A decoder that is not a JsonDecoder leaves jsonObj
 * null, which also ends in that throw.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

object ZCRMBTAInteractionSlotsDeSerializer: KSerializer<List<ZCRMBTAInteractionSlots>> {
    override val descriptor: SerialDescriptor = ZCRMBTAInteractionSlots.serializer().descriptor

    override fun serialize(encoder: Encoder, value: List<ZCRMBTAInteractionSlots>) {}

    override fun deserialize(decoder: Decoder): List<ZCRMBTAInteractionSlots> {
        // A top-level element that is not a JSON object makes jsonObject throw here rather than
        // return null.
        val jsonObj = (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        // The safe cast turns a present but non-array value into null, so it is treated like a
        // missing key.
        val jsonArray = jsonObj?.get("interaction_slots") as? JsonArray?
        if (jsonArray.isNullOrEmpty()) throw ZCRMNoContentException

        val serializer = ListSerializer(ZCRMBTAInteractionSlots.serializer())
        // Elements are decoded with the shared json instance, not the incoming decoder.
        val res = json.decodeFromJsonElement(serializer, jsonArray)
        // The whole list is returned once any entry has non-null dayWiseSlots. For example, three
        // entries where only the last has slots still returns all three.
        if (res.isNotEmpty()) {
            for (value in res) {
                if (value.dayWiseSlots != null) {
                    return res
                }
            }
        }
        // Reached only when every decoded entry has null dayWiseSlots.
        throw ZCRMNoContentException
    }
}
