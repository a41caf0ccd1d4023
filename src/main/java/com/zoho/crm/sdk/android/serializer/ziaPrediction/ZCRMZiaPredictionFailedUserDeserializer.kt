/*
 * Decodes a prediction-analytics JSON response into a FailedUser that holds one UserData for each
 * entry of the "prediction_analytics" array. Each entry is handed to the getUserData extension.
 * Missing, empty or non-JSON input ends in a NO_CONTENT ZCRMException rather than an empty result.
 * Only decoding is implemented, and serialize writes nothing.
 */
package com.zoho.crm.sdk.android.serializer.ziaPrediction

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.FailedUser
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.UserData
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject

internal object ZCRMZiaPredictionFailedUserDeserializer : KSerializer<FailedUser> {

    override val descriptor: SerialDescriptor = ZCRMZiaPrediction.serializer().descriptor

    override fun serialize(encoder: Encoder, value: FailedUser) {}

    override fun deserialize(decoder: Decoder): FailedUser {
        // With a decoder that is not a JsonDecoder, the safe cast yields null, so the chain below
        // reaches the NO_CONTENT throw.
        val failedObj =
            (decoder as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        val modelsArr = failedObj?.get("prediction_analytics")?.jsonArray

        if (modelsArr.isNullOrEmpty() || modelsArr == JSONObject.NULL)
            throw ZCRMException(
                "NO_CONTENT", "The requested data seems to be empty."
            )

        val failedUsers = mutableListOf<UserData>()
        // An empty object at any position aborts the whole decode, and entries are kept in array
        // order.
        modelsArr.forEach { predictionAnalytics ->

            val predictionAnalyticsObj = predictionAnalytics.jsonObject
            if (predictionAnalyticsObj.isEmpty())
                throw ZCRMException("NO_CONTENT", "The requested data seems to be empty.")

            failedUsers.add(predictionAnalyticsObj.getUserData())
        }

        return FailedUser(failedUsers)
    }
}
