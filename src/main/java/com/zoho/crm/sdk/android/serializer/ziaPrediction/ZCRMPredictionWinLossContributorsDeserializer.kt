/*
 * Decodes a JSON array of objects into the field delegates found under each element's field key,
 * keeping array order. Encoding writes nothing, and the descriptor is taken from the prediction
 * serializer.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal object ZCRMPredictionWinLossContributorsDeserializer :
    KSerializer<List<ZCRMFieldDelegate>?> {
    override val descriptor: SerialDescriptor =
        ZCRMZiaPrediction.serializer().descriptor

    override fun serialize(
        encoder: Encoder,
        value: List<ZCRMFieldDelegate>?,
    ) {
    }

    override fun deserialize(decoder: Decoder): List<ZCRMFieldDelegate>? {
        val jsonDecoder = decoder as? JsonDecoder
        // With a non-JSON decoder, this is null and the method returns null. An empty array gives
        // an empty list instead.
        val jsonElement = jsonDecoder?.decodeJsonElement()?.jsonArray
        val zcrmFields = if (jsonElement != null) {
            // If any element has no field key, the whole decode stops with SerializationException,
            // and no partial list is returned.
            arrayListOf<ZCRMFieldDelegate>().also { list ->
                jsonElement.forEach { jsonElement ->
                    jsonElement.jsonObject["field"]?.let { fieldElement ->
                        list.add(json.decodeFromJsonElement(fieldElement))
                    } ?: throw SerializationException("Win Loss Analysis -> field is null.")
                }
            }
        } else null
        return zcrmFields
    }
}
