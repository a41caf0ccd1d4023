package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetUserAnalyticsDataUseCase.emitNotBestTimeFollowersCalls(
    collector: FlowCollector<ChartState>, callsUsageData: ZCRMBTAUsageSummary.UsageData?, title: String
) {
    // A null usage object and a null activityData both take the error branch. Only null is
    // checked, so empty activity data still produces a Success. In the else branch callsUsageData
    // is smart-cast to non-null.
    if (callsUsageData?.activityData == null) {
        collector.emit(
            ChartState.Error(
                title = "NotBestTimeFollowersCalls",
                title = title,
                category = category,
                type = ChartType.Donut,
                exception = BTAException.NO_DATA
            )
        )
    } else {
        collector.emit(
            ChartState.Success(
                title = "NotBestTimeFollowersCalls",
                title = title,
                category = category,
                type = ChartType.Donut,
                chart = userAnalyticsUseCase.notBestTimeFollowersCallsUseCase(callsUsageData)
            )
        )
    }
}
