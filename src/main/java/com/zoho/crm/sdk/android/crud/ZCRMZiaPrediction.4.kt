package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMZiaPrediction: ZCRMEntity() {

    @Serializable
    data class Category(
        val label: String,
        val accuracy: Float? = null,
        @SerialName("categorize")
        val granularity: List<Granularity>?
    )

    @Serializable
    abstract class Analytics: ZCRMEntity() {
        /**
         * Both this and PredictionSegmentation read their rows from the "prediction_analytics"
         * key.
         */
        @Serializable
        data class WinLossAnalysis(@SerialName("prediction_analytics") val data: List<WinLossData>): Analytics()

        @Serializable
        data class RealTimeAccuracy(val accuracy: Float, @SerialName("categorize") val categories: List<Category>?): Analytics()

        @Serializable
        data class PredictionSegmentation(@SerialName("prediction_analytics") val data: List<PredictionSegmentationData>): Analytics()
    }

}
