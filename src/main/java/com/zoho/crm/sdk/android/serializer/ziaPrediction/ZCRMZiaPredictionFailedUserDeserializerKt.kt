/*
 * Builds one UserData from a single prediction-analytics entry by reading required values out of
 * nested JSON. Any absent or unusable value raises a SerializationException, which the caller does
 * not catch. The result combines the label, a user decoded from associated_resource.resource, the
 * outer total_count, and counts from the first "categorize" element and that element's own inner
 * "categorize" list.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.api.handler.getJson
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.UserData
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject

internal fun JsonObject.getUserData(): UserData {

    // A JSON null label also throws, because contentOrNull returns null for it, while a numeric
    // label is kept as its text.
    val userLabel = this["label"]?.jsonPrimitive?.contentOrNull
        ?: throw SerializationException("Predict failed user - label is null")

    val resourceObj = this["associated_resource"]
    val user = resourceObj?.jsonObject.let { resFetch ->
        if (resFetch == null || resFetch.isEmpty() || resFetch == JSONObject.NULL) {
            throw SerializationException("Predict failed user - associate_resource is null")
        } else {
            // The resource element is turned back into text and parsed again before it is decoded
            // as ZCRMUserDelegate.
            getJson().decodeFromJsonElement<ZCRMUserDelegate>(
                getJson().parseToJsonElement(
                    resFetch["resource"].toString()
                )
            )
        }
    }

    val totalPredictCount = this["total_count"]?.jsonPrimitive?.intOrNull
        ?: throw SerializationException("Predict failed user - total_count is null")

    val predictStatsArr = this["categorize"]?.jsonArray

    // A missing array, an empty one, or a first element that is not an object all end in the throw
    // below, and any later elements are ignored.
    val predictStatsData = predictStatsArr?.getOrNull(0) as? JsonObject
    if (predictStatsData == null || predictStatsData.isEmpty() || predictStatsData == JSONObject.NULL)
        throw SerializationException("Predict failed user - category is null")

    val totalActiveCount = predictStatsData.jsonObject["total_count"]?.jsonPrimitive?.intOrNull
        ?: throw SerializationException(" Predict failed user: Total prediction is null ")

    val predictionArr = predictStatsData["categorize"]?.jsonArray
    if (predictionArr.isNullOrEmpty())
        throw SerializationException("Predict failed user - inner category is null")

    // The first inner entry supplies failure_count and the second supplies total_count, so
    // [{failure_count:3},{total_count:10}] gives failedCount 3 and activeCount 10.
    val activePredict = predictionArr[0] as? JsonObject
    val failedPredict = predictionArr[1] as? JsonObject

    val failedCount = activePredict?.get("failure_count")?.jsonPrimitive?.intOrNull
        ?: throw SerializationException("Predict failed user: failed prediction is null")

    val activeCount = failedPredict?.get("total_count")?.jsonPrimitive?.intOrNull
        ?: throw SerializationException("Predict failed user: active prediction is null")

    return UserData(
        user,
        userLabel,
        totalPredictCount,
        totalActiveCount,
        failedCount,
        activeCount
    )
}
