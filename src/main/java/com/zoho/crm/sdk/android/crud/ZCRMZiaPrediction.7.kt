package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMZiaPrediction : ZCRMEntity() {

    @Serializable
    data class Granularity(
        @SerialName("accuracy")
        val accuracy: Float,
        @SerialName("label")
        val label: String
    )

    /**
     * Neither field has a default, so decoding fails when either key is missing.
     */
    @Serializable
    data class IndividualCount(
        @SerialName("value")
        val value: String,
        @SerialName("count")
        val count: Int
    )

}
