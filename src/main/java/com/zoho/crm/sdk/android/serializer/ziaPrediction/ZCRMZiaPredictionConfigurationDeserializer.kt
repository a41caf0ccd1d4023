/*
 * Builds a prediction Configuration from a response object. It takes the first entry of
 * predictions, then the first entry of that entry's contribute array, then the name of every item
 * in its contributors array. The names become contributingFactors in array order, and later
 * predictions or contribute entries are ignored. Encoding writes nothing.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject

internal object ZCRMZiaPredictionConfigurationDeserializer :
    KSerializer<ZCRMZiaPrediction.Configuration> {
    override val descriptor: SerialDescriptor =
        ZCRMZiaPrediction.serializer().descriptor

    override fun serialize(
        encoder: Encoder,
        value: ZCRMZiaPrediction.Configuration,
    ) {
    }

    override fun deserialize(decoder: Decoder): ZCRMZiaPrediction.Configuration {
        val jsonDecoder = decoder as? JsonDecoder
        val jsonElement = jsonDecoder?.decodeJsonElement()
        val predictions = jsonElement?.jsonObject?.get("predictions")?.jsonArray
        // This is null when the predictions key is missing or its first entry is not an object,
        // and that leads to the NO_CONTENT exception, as an empty object does.
        val jsonObject = predictions?.get(0) as? JsonObject
        return if (jsonObject.isNullOrEmpty() || jsonObject == JSONObject.NULL) {
            throw ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
        } else {
            // For example,
            // {"predictions":[{"contribute":[{"contributors":[{"name":"A"},{"name":"B"}]}]}]} sets
            // contributingFactors to A then B.
            ZCRMZiaPrediction.Configuration().apply {
                jsonObject["contribute"]?.let { contribute ->
                    val array = contribute.jsonArray
                    // A missing contribute, contributors or name throws SerializationException.
                    // The trailing also block only assigns the list, so the throw after it fires
                    // only when contributors is absent.
                    array[0].jsonObject["contributors"]?.let { contributorsElement ->
                        val arrayList = contributorsElement.jsonArray
                        arrayList.mapTo(arrayListOf()) {
                            it.jsonObject["name"]?.jsonPrimitive?.contentOrNull
                                ?: throw SerializationException("Prediction's contribute factor is null")
                        }
                    }?.also { factors ->
                        contributingFactors = factors
                    }
                        ?: throw SerializationException("Prediction's contributors is null")
                } ?: throw SerializationException("Prediction's contribute is null")
            }
        }
    }
}
