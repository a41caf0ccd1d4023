package com.zoho.crm.sdk.android.crud

import androidx.annotation.Keep
import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMZiaPrediction : ZCRMEntity() {
    /**
     * The prediction name.
     */
    @Keep
    private val name: String = ""

    @Serializable
    data class PredictionResponse(
        @SerialName("data")
        val data: List<PredictionData>
    )

    @Keep
    @Serializable
    data class PredictionData(
        @SerialName("name")
        val name: String,

        @SerialName("result_values")
        val results: List<PredictionResult>
    ) {
        @Keep
        @Serializable
        data class PredictionResult(
            @SerialName("Id")
            val id: Long,
            @SerialName("result")
            val result: PredictionResultData
        )

        /**
         * A missing "insight" key decodes as an empty string. "details" has no default, so with
         * default Json settings the key must be present, though its value may be null.
         */
        @Keep
        @Serializable
        data class PredictionResultData(
            @SerialName("insight")
            val insight: String = "",

            @SerialName("details")
            val details: Map<String, String>?
        )
    }

    /**
     * The JSON "label" key fills percentage here, while StageData maps the same key to label.
     */
    @Keep
    @Serializable
    data class Stage(
        @SerialName("total_count")
        val totalCount: Int,

        @SerialName("label")
        val percentage: String,

        @SerialName("categorize")
        val stageData: List<StageData>
    )

    @Keep
    @Serializable
    data class StageData(
        @SerialName("total_count")
        val count: Int,

        @SerialName("label")
        val label: String
    )

    /**
     * failurePercentage sits outside the constructor, so equals, hashCode, toString and copy
     * ignore it. It is 100 minus accuracy with no range check: accuracy 72 gives 28, and 130 would
     * give -30.
     */
    @Keep
    @Serializable
    data class PredictionSegmentationData(
        @SerialName("total_count")
        val totalCount: Int,

        @SerialName("label")
        val name: String,

        @SerialName("accuracy")
        val successPercentage: Int,

        @SerialName("contributors")
        val segmentationData: List<SegmentationData>
    ) {
        // Computed on first access, not serialized
        @Keep
        val failurePercentage: Int by lazy { 100 - successPercentage }
    }

    @Keep
    @Serializable
    data class SegmentationData(
        @SerialName("field")
        val fieldData: ZCRMFieldDelegate
    )

    @Keep
    @Serializable
    data class PredictionResponseDIST(
        @SerialName("data")
        val data: List<ZiaPredictionDataDIST>?
    )


    /**
     * ziaResult's serializer is looked up in the SerializersModule at decode time.
     */
    @Keep
    @Serializable
    data class ZiaPredictionDataDIST(
        @SerialName("name")
        val name: String,
        @Contextual
        @SerialName("result")
        val ziaResult: ZiaResultDataDIST
    )

    /**
     * Id decodes as a String here, whereas PredictionResult expects a Long.
     */
    @Keep
    @Serializable
    data class ZiaResultDataDIST(
        @SerialName("Id")
        val id: String?,
        @SerialName("values")
        val values: List<ZiaValueDist>?
    ) {
        @Keep
        @Serializable
        data class ZiaValueDist(
            @SerialName("values")
            val values: ElementSerializer.ElementValue?,
            @SerialName("element")
            val element: String?
        )
    }
}
