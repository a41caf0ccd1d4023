/*
 * Requests follower analytics across all communication media for the receiver's duration, ordered
 * so the lowest best-time usage comes first.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics

internal suspend fun GetUserAnalyticsDataUseCase.getFollowersSummaryLeastUsedResult(): ZCRMBTAFollowerAnalytics {
    return repository.getFollowersAnalytics(
        CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL,
        ZCRMQuery.Companion.GetFollowerParams().apply {
            // Only page 1 with 50 rows is requested, so any followers beyond the first 50 are
            // never fetched here.
            page = 1
            perPage = 50
            // Ascending order on best-time usage is what puts the least-used entries first.
            sortOrder = CommonUtil.SortOrder.ASC
            sortBy = CommonUtil.BestTimeAnalytics.SortColumn.BEST_TIME_USAGE
            filterByPeriod = duration
        }
    )
}
