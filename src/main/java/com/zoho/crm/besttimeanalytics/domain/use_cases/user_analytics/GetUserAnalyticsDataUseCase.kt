package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class GetUserAnalyticsDataUseCase {

    private suspend fun FlowCollector<ChartDataSet>.getPage1Data(
        scope: CoroutineScope,
        mostUsedTitle: String,
        leastUsedTitle: String,
    ) {

        try {
            // Both requests start together so the least-used fetch overlaps the most-used one and
            // its result may already be ready when awaited.
            val mostUsedFollowersDeferred = scope.async { followersSummaryMostUsedResult() }
            val leastUsedFollowersDeferred = scope.async { followersSummaryLeastUsedResult() }

            val mostUsedFollowersResult = mostUsedFollowersDeferred.await()
            emitAll(getBestTimeFollowersMostUsed(mostUsedTitle, mostUsedFollowersResult))

            /**
             *  To check if there is data for least used followers chart.
             */
            if ((mostUsedFollowersResult.data?.size ?: 0) <= 5) {
                // With five or fewer most-used followers, the least-used table gets NO_DATA and
                // its pending request is never awaited.
                emit(
                    ChartState.Error(
                        "BestTimeFollowersLeastUsed", leastUsedTitle, category, ChartType.Table, BTAException.NO_DATA
                    )
                )
                return
            }

            /**
             *  Wait for least used followers only when most used followers returns enough data
             */
            val leastUsedFollowersResult = leastUsedFollowersDeferred.await()
            emitAll(getBestTimeFollowersLeastUsed(leastUsedTitle, leastUsedFollowersResult))

        } catch (e: ZCRMException) {
            // A ZCRMException from either await marks both tables with the same error, even if
            // most-used data was already emitted.
            val exception = e.getException()
            emit(ChartState.Error("BestTimeFollowersMostUsed", mostUsedTitle, category, ChartType.Table, exception))
            emit(ChartState.Error("BestTimeFollowersLeastUsed", leastUsedTitle, category, ChartType.Table, exception))
        }
    }

    private suspend fun followersSummaryMostUsedResult(): ZCRMBTAFollowerAnalytics {
        val communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL
        // Takes the first page of 50 followers, sorted by best-time usage in descending order,
        // across all communication mediums for the current duration.
        val getFollowerParams = ZCRMQuery.Companion.GetFollowerParams().apply {
            page = 1
            perPage = 50
            sortOrder = CommonUtil.SortOrder.DESC
            sortBy = CommonUtil.BestTimeAnalytics.SortColumn.BEST_TIME_USAGE
            filterByPeriod = duration
        }
        return repository.getFollowersAnalytics(communicationMedium, getFollowerParams)
    }

    private suspend fun activeUsersSizeResult() =
        repository.getActiveUsersCount()

    private suspend fun usageSummaryResult(): ZCRMBTAUsageSummary {
        val communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.ALL
        val duration = this.duration
        return repository.getUsageSummary(communicationMedium, duration)
    }
}
