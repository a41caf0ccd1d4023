package com.zoho.crm.sdk.android.crud.bestTimeAnalytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class represents the day wise information of the dates on which interactions or communications have been carried out.
 * <p>
 * <ul>
 * <li>Contains the hour wise information containing the conversion statistics for each hour separately.</li>
 * </ul>
 */
@Serializable
class ZCRMBTAInteractionSlots : ZCRMEntity() {
    /**
     * Read from the "type" key. It stays UNHANDLED when the response omits that key.
     */
    @SerialName("type")
    var communicationMedium: CommonUtil.BestTimeAnalytics.CommunicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.UNHANDLED

    /**
     * Stays null when the response has no "day_slots" key, which is distinct from an empty list,
     * so callers must check for null before iterating.
     */
    @SerialName("day_slots")
    var dayWiseSlots: List<DayWiseInfo>? = null

    /**
     * This class represents the day wise information of the dates on which interactions or communications have been carried out.
     * <p></p>
     * <ul>
     * <li>Contains the hour wise information containing the conversion statistics for each hour separately.</li>
     * </ul>
     */
    @Serializable
    data class DayWiseInfo(
        val day: CommonUtil.BestTimeAnalytics.Day,
        val slots: List<HourWiseInfo>
    ) : ZCRMEntity()

    /**
     * This class represents the list hour wise information representing the conversion statistics for each hour separately.
     * <p></p>
     * <ul>
     * <li>Contains the hour wise information containing the conversion statistics for each hour separately.</li>
     * </ul>
     */
    @Serializable
    data class HourWiseInfo(
        val hour: Int,
        @SerialName("conversion_stats")
        val conversionStats: List<ConversionStats>
    ) : ZCRMEntity()

    /**
     * This class represents the conversion statistics of the appointments/ calls that have been done within different time ranges.
     * <p></p>
     * <ul>
     * <li>The time ranges have been categorized into two parts with one of them representing them time ranges that are the best time for conversions and the other representing the various time ranges where the contacts did convert, but not the most.</li>
     * </ul>
     */
    @Serializable
    data class ConversionStats(
        val category: Category = Category.UNHANDLED,
        var count: Int = 0,
        var converted: Int = 0
    ) : ZCRMEntity()

    /**
     * This enum represents the possible categories that the service has two categorized the contacts into, based on the time of interactions.
     */
    @Serializable
    enum class Category {
        /**
         * Wire values "best_time" and "different_time" map to these constants. UNHANDLED has no
         * wire name and is only the default for ConversionStats.category when the key is absent.
         */
        @SerialName("best_time")
        BEST_TIME,
        @SerialName("different_time")
        DIFFERENT_TIME,
        UNHANDLED
    }
}
