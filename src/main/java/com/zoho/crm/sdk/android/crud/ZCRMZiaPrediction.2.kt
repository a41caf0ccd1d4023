package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class ZCRMZiaPrediction(var moduleName: String): ZCRMEntity() {

    /**
     * Sealed, so the four analytics kinds declared here are the only subclasses.
     */
    @Serializable
    sealed class Analytics : ZCRMEntity() {

        /**
         * Represents Active Records analytics for Zia predictions.
         */
        @Serializable
        class ActiveRecord internal constructor(
            @SerialName("total_count")
            var totalCount: Int,
        ) : Analytics() {
            /**
             * The JSON key is "categorize"; it stays null when the key is absent.
             */
            @SerialName("categorize")
            var data: List<ActiveRecordData>? = null
                internal set

            /**
             * Transient: never read from or written to JSON, so it needs the null default and is
             * only filled in by code inside this module after decoding.
             */
            @Transient
            var fieldDisplayName: String? = null
                internal set
        }

        /**
         * Represents Contributing Factors analytics for Zia predictions.
         */
        @Serializable
        data class ContributingFactor(@SerialName("prediction_analytics") val data: List<ContributingFactorData>) : Analytics()

        /**
         * Represents Current Stage analytics for Zia predictions.
         */
        @Serializable
        data class CurrentStage(@SerialName("prediction_analytics") val stages: List<Stage>) : Analytics()

        /**
         * Represents Delayed Records analytics for Zia predictions.
         */
        @Serializable
        data class DelayedRecords(@SerialName("prediction_analytics") val data: List<DelayedRecordData>) : Analytics()

    }

}
