package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetUserAnalyticsDataUseCase.emitNotBestTimeFollowersOverall(
    collector: FlowCollector<ChartState>,
    followersData: List<ZCRMBTAUsageSummary.ActivityData>?,
    title: String,
    activeUsersSize: Long
) {
    // A null or empty followers list yields the NO_DATA KPI.
    if (followersData.isNullOrEmpty()) {
        collector.emit(
            ChartState.Error(
                title = "NotBestTimeFollowersOverall",
                title = title,
                category = category,
                type = ChartType.KPI,
                exception = BTAException.NO_DATA
            )
        )
    } else {
        // activeUsersSize is not checked here, so a zero or negative count reaches
        // notBestTimeFollowersOverallUseCase unchanged. Only the followers list gates this branch.
        collector.emit(
            ChartState.Success(
                title = "NotBestTimeFollowersOverall",
                title = title,
                category = category,
                type = ChartType.KPI,
                chart = userAnalyticsUseCase.notBestTimeFollowersOverallUseCase(activeUsersSize, followersData),
                hasTooltip = false
            )
        )
    }
}
