/*
 * Turns a JSON array of criterion objects into ZCRMCriteria entries. Each entry takes the field's
 * API name and display name, plus the comparator and its value. Only "equal" and "between" carry
 * real values. Every other comparator gets "-". The serialize method writes nothing.
 */
package com.zoho.crm.sdk.android.serializer

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.exception.ZCRMNoContentException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ZCRMBTACriteriaDeSerializer : KSerializer<List<ZCRMQuery.Companion.ZCRMCriteria>> {
    override val descriptor: SerialDescriptor = ZCRMBTAInteractionSlots.serializer().descriptor
    override fun serialize(encoder: Encoder, value: List<ZCRMQuery.Companion.ZCRMCriteria>) {}
    override fun deserialize(decoder: Decoder): List<ZCRMQuery.Companion.ZCRMCriteria> {
        // If the decoder is not a JsonDecoder, the receiver is null and ZCRMNoContentException is
        // thrown. The same happens when no element is decoded.
        with(decoder as? JsonDecoder) {
            val list = this?.decodeJsonElement()?.jsonArray ?: throw ZCRMNoContentException
            val criteriaList = arrayListOf<ZCRMQuery.Companion.ZCRMCriteria>()
            list.forEach {
                // The inner it is the "field" element. It is decoded with the shared json instance
                // into a ZCRMFieldDelegate.
                val field = it.jsonObject["field"]?.let {
                    json.decodeFromJsonElement(ZCRMFieldDelegate.serializer(), it)
                } ?: throw SerializationException("Segmentation analytics: contributors -> field is null.")

                val comparator =
                    it.jsonObject["comparator"]?.jsonPrimitive?.contentOrNull ?: throw SerializationException("Segmentation analytics: contributors -> comparator is null.")

                // For example, with comparator "between" and value ["10","20"], the value becomes
                // a list of 10 and 20. If "value" is absent, that list stays empty. A null entry
                // inside the array raises SerializationException. For "equal", a missing or null
                // value also raises it.
                val value = when (comparator) {
                    "equal" -> {
                        it.jsonObject["value"]?.jsonPrimitive?.contentOrNull
                            ?: throw SerializationException("Segmentation analytics: contributors -> value is null.")
                    }
                    "between" -> {
                        val valueList = arrayListOf<String>()
                        it.jsonObject["value"]?.jsonArray?.forEach { jsonElement ->
                            jsonElement.jsonPrimitive.contentOrNull?.let { text -> valueList.add(text) }
                                ?: throw SerializationException("Segmentation analytics: contributors -> value is null.")
                        }
                        valueList
                    }
                    else -> "-"
                }
                // The criterion's value is either a String or a List<String>, depending on which
                // comparator branch produced it.
                criteriaList.add(
                    ZCRMQuery.Companion.ZCRMCriteria(field.apiName, comparator, value).apply {
                        this.displayName = field.displayName
                    }
                )
            }
            return criteriaList
        }
    }
}
