package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The internal constructor means only code inside this SDK module can create this holder.
 * Analytics is sealed, so its four subclasses are the only kinds. FailedSegmentation and
 * MostConvertedUsers both read their list from the same "prediction_analytics" key, so the JSON
 * key alone does not tell them apart; the caller must choose which subclass to decode into.
 */
@Serializable
class ZCRMZiaPrediction internal constructor(): ZCRMEntity() {

    /**
     * This abstract class represents the available Zia's prediction's analytics of Zoho CRM entity
     */
    @Serializable
    sealed class Analytics: ZCRMEntity() {

        /**
         * This class to get the modules which returns segmentation done by Zia scoring model for every record present in a module.
         */
        @Serializable
        data class FailedSegmentation constructor(
            @SerialName("prediction_analytics")
            val data: List<FailedSegmentationData>): Analytics()

        /**
         * The number of Salesperson and their details for which the segmentation of Zia scoring model has failed for every record in a module.
         */
        @Serializable
        data class FailedUser constructor(
            val data: List<UserData>
        ): Analytics()

        /**
         * This class to get the number of successful, failed and total segmentation count for every record in a module.
         */
        @Serializable
        data class ModulePrediction constructor(

            /**
             * The total number of segmentation done by Zia scoring model.
             */
            @SerialName("total_count")
            val totalCount: Int,

            /**
             * The number of records' for which the segmentation of Zia scoring model has succeeded.
             */
            @SerialName("success_count")
            val successCount: Int,

            /**
             * The number of records' for which the segmentation of Zia scoring model has failed.
             */
            @SerialName("failure_count")
            val failureCount: Int
        ): Analytics()

        /**
         * The users with the most conversions as predicted by Zia.
         */
        @Serializable
        data class MostConvertedUsers constructor(
            @SerialName("prediction_analytics")
            val data: List<MostConvertedUsersData>
        ): Analytics()

    }
}
