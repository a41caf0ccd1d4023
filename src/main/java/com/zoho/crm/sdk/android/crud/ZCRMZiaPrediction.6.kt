package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.serializer.ziaPrediction.ZCRMPredictionContributorsDeserializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMZiaPrediction : ZCRMEntity() {

    @Serializable
    data class FailedSegmentationData(
        @SerialName("label")
        val label: String,
        @SerialName("total_count")
        val totalCount: Int,
        @SerialName("contributors")
        @Serializable(with = ZCRMPredictionContributorsDeserializer::class)
        val contributors: List<ZCRMQuery.Companion.ZCRMCriteria>
    )

    @Serializable
    data class DelayedRecordData(
        @SerialName("label")
        val name: String,
        @SerialName("predicted_value")
        val predictedDate: String,
        @SerialName("actual_value")
        val actualDate: String
    ) {
        val deviationInDays: Long by lazy {
            0L
        }
    }

    /**
     * Without SerialName, the JSON keys are the property names semanticType and count.
     */
    @Serializable
    data class IndividualCount(
        val semanticType: SemanticType,
        val count: Int,
    ) {
        @Serializable
        enum class SemanticType(val type: String) {
            /**
             * Serialized by the SerialName, not the constant name; keep it equal to type.
             */
            @SerialName("number")
            NUMBER("number"),
            @SerialName("currency")
            CURRENCY("currency"),
            @SerialName("geolocation")
            GEOLOCATION("geolocation")
        }
    }

    @Serializable
    data class ExistingData(
        @SerialName("total_count")
        val totalCount: Int,
        @SerialName("individual_count")
        val individualCount: List<IndividualCount>? = null
    )

    sealed class FieldType{
        class Boolean: FieldType() {
            /**
             * Qualified because the nested class Boolean shadows kotlin.Boolean inside FieldType.
             */
            var value: kotlin.Boolean = false
                internal set
        }

        class Picklist: FieldType() {
            var values: List<ZCRMPickListValue>? = null
                internal set
        }

        object UNKNOWN: FieldType()
    }

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var name: String
}
