/*
 * Models a usage summary read through kotlinx.serialization: follower activity entries, plus
 * per-medium usage entries that each nest their own activity entries.
 */
package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a ZCRMBTAUsageSummary.
 * Holds the followers data and the usage data per communication medium.
 */
@Serializable
class ZCRMBTAUsageSummary : ZCRMEntity() {

    @SerialName("followers_data")
    var followersData: List<ActivityData>? = null

    /**
     * Like followersData, this stays null when its key is absent from the input.
     */
    @SerialName("usage_data")
    var usageData: List<UsageData>? = null

    @Serializable
    enum class Category {
        @SerialName("followers")
        FOLLOWERS,

        @SerialName("non_followers")
        NON_FOLLOWERS,

        @SerialName("above_average")
        ABOVE_AVERAGE,

        @SerialName("below_average")
        BELOW_AVERAGE,
        /**
         * With no serial name, this constant is encoded as its own name; it is also the default
         * when an entry lacks a category key.
         */
        UNHANDLED
    }

    /**
     * The users, count and converted keys have no defaults, so decoding an entry missing any of
     * them fails.
     */
    @Serializable
    data class ActivityData (
        @SerialName("users")
        val usersCount: Int,
        val category: Category = Category.UNHANDLED,
        @SerialName("count")
        val totalCount: Int,
        @SerialName("converted")
        val convertedCount: Int
    ) : ZCRMEntity()

    /**
     * Every field has a default, so an empty object decodes to an UNHANDLED medium with average 0.
     */
    @Serializable
    data class UsageData(
        @SerialName("type")
        val communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED,
        val average: Int = 0,
        @SerialName("activity_data")
        val activityData: List<ActivityData>? = null
    ) : ZCRMEntity()
}
