package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMZiaPrediction : ZCRMEntity(){


    /**
     * nextRunTime and status have no defaults, so decoding fails when either key is absent; every
     * other key may be missing and becomes null.
     */
    @Serializable
    data class Model(val version: Int? = null,
                     val accuracy: Float? = null,
                     @SerialName("existing_data") val existingData: ExistingData? = null,
                     @SerialName("next_run_time") val nextRunTime: String,
                     val status: Status,
                     @SerialName("included_fields") val includedFields: List<ZCRMFieldDelegate>? = null,
                     @SerialName("excluded_fields") val excludedFields: List<ZCRMFieldDelegate>? = null
    ) : ZCRMEntity() {
        @Serializable
        @Suppress("unused")
        enum class Status {
            ERROR, RUNNING, COMPLETED, UPDATING, SCHEDULED, MODEL_ERROR, UPDATING_ERROR, UNHANDLED
        }

        /**
         * Declared outside the constructor, so equals, hashCode and copy ignore it.
         */
        internal var regressionDisplayValues: List<String>? = null

    }

    @Serializable
    data class MostConvertedUsersData(
            @SerialName("label") val userName: String,
            @SerialName("success_count") val successCount: Int,
            @SerialName("failure_count") val failureCount: Int,
            @SerialName("categorize") val userdata: List<ConvertedUserData>
    )


}
