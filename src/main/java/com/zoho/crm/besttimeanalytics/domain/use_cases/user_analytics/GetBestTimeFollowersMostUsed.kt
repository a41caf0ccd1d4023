/*
 * Builds one table chart state from follower analytics for most-used best times and emits it to
 * the given collector, with a fixed id, the caller's title and the receiver's category.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetUserAnalyticsDataUseCase.emitBestTimeFollowersMostUsed(
    collector: FlowCollector<ChartState>, followersSummaryMostUsed: ZCRMBTAFollowerAnalytics, title: String
) {
    // Null or empty data emits an Error with NO_DATA instead, so bestTimeFollowersUseCase only
    // ever receives at least one row.
    if (followersSummaryMostUsed.data.isNullOrEmpty()) {
        collector.emit(
            ChartState.Error(
                id = "BestTimeFollowersMostUsed",
                title = title,
                category = category,
                type = ChartType.Table,
                exception = BTAException.NO_DATA
            )
        )
    } else {
        collector.emit(
            ChartState.Success(
                id = "BestTimeFollowersMostUsed",
                title = title,
                category = category,
                type = ChartType.Table,
                chart = userAnalyticsUseCase.bestTimeFollowersUseCase(followersSummaryMostUsed),
                hasTooltip = false
            )
        )
    }
}
