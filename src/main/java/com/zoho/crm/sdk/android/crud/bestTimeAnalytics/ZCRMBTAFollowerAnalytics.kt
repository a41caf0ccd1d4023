/*
 * Maps a paginated best-time analytics response onto serializable objects. The "info" object
 * becomes pagination data, and each "followers_analytics" entry becomes a follower whose usage
 * stats are grouped per communication medium. Nested classes mirror the JSON nesting, and field
 * defaults apply when a key is absent.
 */
package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMBTAFollowerAnalytics: ZCRMEntity() {

    @SerialName("info")
    var paginationInfo: PaginationInfo = PaginationInfo()

    @SerialName("followers_analytics")
    var data: List<FollowerInfo>? = null

    @Serializable
    class PaginationInfo: ZCRMEntity() {

        var count: Int = 0

        var page: Int = 0

        @SerialName("per_page")
        var perPage: Int = 0

        @SerialName("more_records")
        var hasMoreRecords: Boolean = false
    }

    @Serializable
    class FollowerInfo: ZCRMEntity() {

        @SerialName("user")
        var user: ZCRMUserDelegate = ZCRMUserDelegate.MOCK

        @SerialName("usage_stats")
        var usageStats: List<UsageStats>? = null

        /**
         * The medium falls back to UNHANDLED when "type" is missing.
         */
        @Serializable
        data class UsageStats(

            @SerialName("type")
            var communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED,

            @SerialName("conversion_stats")
            var conversionStats: List<ZCRMBTAConversionStats>? = null
        ): ZCRMEntity()

        @Serializable
        enum class ConversionStatus {
            /**
             * UNHANDLED has no serial name, so it is encoded by its constant name.
             */
            @SerialName("success")
            SUCCESS,

            @SerialName("failure")
            FAILURE,

            UNHANDLED
        }
    }
}
