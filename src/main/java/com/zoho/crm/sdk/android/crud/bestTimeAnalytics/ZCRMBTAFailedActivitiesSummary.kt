/*
 * Holds a decoded summary of failed activities in two views. activity_summary gives a count per
 * category for each communication medium, and entity_summary gives, for each module, each medium's
 * counts keyed by a group string. Kotlinx serialization fills the nested classes from the
 * SerialName keys, and either top-level list stays null when its key is absent.
 */
package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMBTAFailedActivitiesSummary internal constructor() : ZCRMEntity() {

    @Serializable
    data class ActivitySummary(
        @SerialName("type")
        val communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED,
        @SerialName("activity_data")
        var activityData: List<ActivityData>? = null
    ) : ZCRMEntity()

    /**
     * count has no default, so an entry without it fails to decode, while a missing category falls
     * back to UNHANDLED.
     */
    @Serializable
    data class ActivityData(
        val category: Category = Category.UNHANDLED,
        val count: Int
    ) : ZCRMEntity()

    @Serializable
    data class EntitySummary(
        val module: ZCRMModuleDelegate,
        @SerialName("entity_data")
        var entityData: List<EntityData>? = null
    ) : ZCRMEntity()

    @Serializable
    data class EntityData(
        @SerialName("type")
        val communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED,
        @SerialName("data")
        var activityData: List<Data>? = null
    ) : ZCRMEntity()

    @Serializable
    data class Data internal constructor(
        val count: Int,
        val group: String
    ) : ZCRMEntity()

    @Serializable
    enum class Category {
        @SerialName("failed")
        FAILED,
        @SerialName("both_times")
        BOTH_TIMES,
        @SerialName("best_times")
        BEST_TIMES,
        @SerialName("different_times")
        DIFFERENT_TIMES,
        UNHANDLED
    }

    @SerialName("activity_summary")
    var activitySummary: List<ActivitySummary>? = null

    @SerialName("entity_summary")
    var entitySummary: List<EntitySummary>? = null
}
