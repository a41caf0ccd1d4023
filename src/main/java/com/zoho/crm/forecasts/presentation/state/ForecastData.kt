/*
 * Holds one forecast entry's display strings and mutable loading state, with equality keyed on id
 * alone.
 */
package com.zoho.crm.forecasts.presentation.state

import android.graphics.Bitmap
import com.zoho.crm.forecasts.domain.QuotaWithItems

data class ForecastData(
    val id: Long,
    val title: String,
    val achieved: String,
    val target: String,
    val open: String,
    val achievedPercentage: String?,
    val isUser: Boolean,
    var isExpandable: Boolean,
    val itemIds: List<Long>,
    val baseData: QuotaWithItems,
    var associatedUserCount: Int,
    val isStarPerformer: Boolean = false,
    var isDataLoaded: Boolean = false,
    var image: Bitmap? = null,
    var hasMoreData: Boolean = false,
    var lastFetchedPage: Int = 1,
    var hasValidTarget: Boolean = false

) {
    /**
     * Two entries with the same id are equal even if titles, counts or loading flags differ; a
     * non-ForecastData argument gives null from the safe cast and compares false.
     */
    override fun equals(other: Any?): Boolean = (other as? ForecastData)?.id == this.id

    override fun hashCode(): Int = id.hashCode()

    /**
     * Sets the number of users associated with this entry.
     */
    internal fun updateUserCount(count: Int) {
        associatedUserCount = count
    }
}
