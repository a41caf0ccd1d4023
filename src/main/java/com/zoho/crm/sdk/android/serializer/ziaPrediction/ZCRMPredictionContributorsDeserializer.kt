/*
 * Decodes a JSON array of contributor objects into criteria, one per element and in array order.
 * Each element must carry a field object, which is decoded with the field delegate serializer, and
 * a comparator, which decides how value is read. Each criterion takes the field's apiName, and its
 * displayName is set afterwards. Encoding writes nothing.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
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

internal object ZCRMPredictionContributorsDeserializer :
    KSerializer<List<ZCRMQuery.Companion.ZCRMCriteria>> {
    /**
     * Uses the prediction type's descriptor instead of building a new one.
     */
    override val descriptor: SerialDescriptor =
        ZCRMZiaPrediction.serializer().descriptor

    override fun serialize(
        encoder: Encoder,
        value: List<ZCRMQuery.Companion.ZCRMCriteria>,
    ) {
    }

    override fun deserialize(decoder: Decoder): List<ZCRMQuery.Companion.ZCRMCriteria> {
        val jsonDecoder = decoder as? JsonDecoder
        // A non-JSON decoder yields null here, which leads to the NO_CONTENT exception. A
        // non-array element makes jsonArray throw.
        val jsonElement = jsonDecoder?.decodeJsonElement()?.jsonArray
        return if (jsonElement != null) {
            val contributorsList = arrayListOf<ZCRMQuery.Companion.ZCRMCriteria>()
            jsonElement.forEach { jsonElement ->
                val zcrmModuleField: ZCRMFieldDelegate = jsonElement.jsonObject["field"]?.let { fieldElement ->
                    return@let json.decodeFromJsonElement(
                        ZCRMFieldDelegate.serializer(),
                        fieldElement
                    )
                } ?: throw SerializationException("Failed Segmentation Contributors -> field is null.")

                val comparator = jsonElement.jsonObject["comparator"]?.jsonPrimitive?.contentOrNull
                    ?: throw SerializationException("Segmentation analytics: contributors -> comparator is null.")

                // With "equal", value must be a non-null primitive string. With "between", value
                // is an array of strings, so ["10","20"] gives that two-item list. Any other
                // comparator stores "-" and ignores value.
                val value: Any = when (comparator) {
                    "equal" -> {
                        jsonElement.jsonObject["value"]?.jsonPrimitive?.contentOrNull
                            ?: throw SerializationException("Segmentation analytics: contributors -> value is null.")
                    }

                    "between" -> {
                        val valueList = arrayListOf<String>()
                        // If the value array is missing, the result is an empty list, but a JSON
                        // null inside the array throws.
                        jsonElement.jsonObject["value"]?.jsonArray?.forEach { jsonElement ->
                            jsonElement.jsonPrimitive.contentOrNull?.let {
                                valueList.add(it)
                            } ?: throw SerializationException("Segmentation analytics: contributors -> value is null.")
                        }
                        valueList
                    }

                    else -> {
                        "-"
                    }
                }
                // For example, field apiName Amount with comparator between and value ["10","20"]
                // gives a criterion holding those three parts plus the field's display name.
                ZCRMQuery.Companion.ZCRMCriteria(zcrmModuleField.apiName, comparator, value)
                    .apply {
                        displayName = zcrmModuleField.displayName
                    }.also {
                        contributorsList.add(it)
                    }
            }
            contributorsList
        } else throw ZCRMException("NO_CONTENT", "The requested data seems to be empty.")
    }
}
