/*
 * Holds a best-time analytics response that kotlinx.serialization maps from JSON, giving
 * per-segment counts with criteria contributors and per-segment status-based conversion stats.
 */
package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.serializer.ZCRMBTACriteriaDeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class ZCRMBTASegmentationAnalytics : ZCRMEntity() {

    /**
     * Stays null when "segment_data" is absent, because the field has a default.
     */
    @SerialName("segment_data")
    public var segmentData: List<SegmentData>? = null

    @SerialName("activity_data")
    public var activityData: List<ActivityData>? = null

    // The whole contributors list is handled by the custom criteria serializer.
    @Serializable
    public data class SegmentData(public val segment: Int, public val count: Int, @Serializable(with = ZCRMBTACriteriaDeSerializer::class) public var contributors: List<ZCRMQuery.Companion.ZCRMCriteria>? = null) :
        ZCRMEntity()

    /**
     * Pairs a segment number with its conversion stats, using no custom serializer.
     */
    @Serializable
    public data class ActivityData(
        public val segment: Int,
        @SerialName("status_based_data")
        public var statusBasedData: List<ZCRMBTAConversionStats>? = null
    ) : ZCRMEntity()
}
