/*
 * Decodes the "models" array of a prediction response into a list of Model objects, one for each
 * element, in array order. The deserialize method reads each model's top-level fields directly and
 * passes the nested model_info and data_stats parts to private helpers for the version, the
 * included and excluded fields, and the regression display values. A missing or empty "models"
 * array gives a NO_CONTENT ZCRMException. A model that lacks next_run_time or status raises a
 * SerializationException and discards the whole list. The serialize method writes nothing.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.api.handler.getJson
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.ExistingData
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Model
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject
import java.util.Locale

internal object ZCRMZiaPredictionModelDeserializer : KSerializer<List<Model>> {

    override val descriptor: SerialDescriptor = ZCRMZiaPrediction.serializer().descriptor

    override fun serialize(encoder: Encoder, value: List<Model>) {}

    override fun deserialize(decoder: Decoder): List<Model> {

        val modelsObj =
            (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        // A missing key throws here, while a JSON null or a non-array value passes through the
        // safe cast as null and is rejected by the empty check below.
        val modelArr = modelsObj?.get("models").let {
            if (it == null || it == JSONObject.NULL) {
                throw ZCRMException(
                    "NO_CONTENT", "The requested data seems to be empty."
                )
            }
            it as? JsonArray
        }

        if (modelArr.isNullOrEmpty()) {
            throw ZCRMException(
                "NO_CONTENT", "The requested data seems to be empty."
            )
        }

        val models = mutableListOf<Model>()
        modelArr.forEach { modelElement ->
            val modelObj = modelElement as? JsonObject

            // model_info may be absent, in which case the helpers below return null instead of
            // failing.
            val modelInfo = (modelObj?.get("data_stats") as? JsonObject)?.get(
                "model_info"
            ) as? JsonObject

            val version = getVersion(modelInfo)
            val includedFields = getIncludedFields(modelInfo)
            val excludedFields = getExcludedFields(modelInfo)

            // Accuracy is optional: an absent value or JSON null gives null, and a non-numeric
            // primitive also gives null through floatOrNull.
            val accuracy = modelObj?.get("accuracy").let {
                if (it == null || it == JsonNull) null else it.jsonPrimitive.floatOrNull
            }

            // If the element was not an object, modelObj is null and this throw is reached.
            val nextRunTime =
                modelObj?.get("next_run_time")?.jsonPrimitive?.contentOrNull
                    ?: throw SerializationException("Prediction Model: nextRunTime is null")

            val status =
                modelObj?.get("status")?.jsonPrimitive?.contentOrNull
                    ?: throw SerializationException("Prediction model: Status is null")

            val existingData = modelObj?.get("existing_data").let {
                if (it != null && it != JsonNull) {
                    getJson().decodeFromJsonElement<ExistingData>(it)
                } else {
                    null
                }
            }

            // Upper-casing with Locale.ENGLISH keeps the mapping independent of the device locale,
            // for example the Turkish dotless i, and any text with no matching constant becomes
            // UNHANDLED rather than failing.
            val statusEnum = try {
                Model.Status.valueOf(status.uppercase(Locale.ENGLISH))
            } catch (e: IllegalArgumentException) {
                Model.Status.UNHANDLED
            }
            val model = Model(
                version,
                accuracy,
                existingData,
                nextRunTime,
                statusEnum,
                includedFields,
                excludedFields
            )

            // Display values are set after construction and come from data_stats.target_stats
            // rather than from model_info.
            model.regressionDisplayValues = getPickListDisplayValues(
                modelObj?.get("data_stats") as? JsonObject
            )

            models.add(model)
        }

        return models
    }

    /**
     * Returns null when excluded_fields is absent, JSON null or not an array. Otherwise every
     * element must be an object with a "field" entry, or the exception aborts the whole decode.
     */
    private fun getExcludedFields(modelInfo: JsonObject?): List<ZCRMFieldDelegate>? {
        var excludedFields: List<ZCRMFieldDelegate>? = null

        modelInfo?.get("excluded_fields").let { excludedObj ->
            if (excludedObj != null && excludedObj != JsonNull) {
                excludedFields = (excludedObj as? JsonArray)?.map { fieldObj ->
                    val field = (fieldObj as? JsonObject)?.get("field")
                        ?: throw SerializationException("Prediction model: excludedFields field is null")

                    getJson().decodeFromJsonElement<ZCRMFieldDelegate>(field)
                }
            }
        }

        return excludedFields
    }

    /**
     * Follows the same null and failure rules as getExcludedFields, applied to included_fields.
     */
    private fun getIncludedFields(modelInfo: JsonObject?): List<ZCRMFieldDelegate>? {
        var includedFields: List<ZCRMFieldDelegate>? = null

        modelInfo?.get("included_fields").let { includedObj ->
            if (includedObj != null && includedObj != JsonNull) {
                includedFields = (includedObj as? JsonArray)?.map { fieldObj ->
                    val field = (fieldObj as? JsonObject)?.get("field")
                        ?: throw SerializationException("Prediction model: includedFields field is null")

                    getJson().decodeFromJsonElement<ZCRMFieldDelegate>(field)
                }
            }
        }

        return includedFields
    }

    /**
     * Collects the "value" text of each target_stats object and skips entries that have none. A
     * missing or empty array yields an empty list, while any failure, such as an element that is
     * not an object, yields null rather than a partial list.
     */
    private fun getPickListDisplayValues(dataStats: JsonObject?): MutableList<String>? {
        val displayValues = mutableListOf<String>()
        return try {
            val targetStats = dataStats?.get("target_stats") as? JsonArray
            if (!targetStats.isNullOrEmpty()) {
                targetStats.forEach {
                    (it as JsonObject)["value"]?.jsonPrimitive?.contentOrNull?.let { value ->
                        displayValues.add(value)
                    }
                }
            }
            displayValues
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null when model_version is absent or JSON null, and a non-integer value such as 2.5
     * also gives null through intOrNull.
     */
    private fun getVersion(modelInfo: JsonObject?): Int? {
        return (modelInfo?.get("model_version").let {
            if (it == null || it == JsonNull)
                null
            else {
                modelInfo?.get("model_version")?.jsonPrimitive?.intOrNull
            }
        })
    }
}
