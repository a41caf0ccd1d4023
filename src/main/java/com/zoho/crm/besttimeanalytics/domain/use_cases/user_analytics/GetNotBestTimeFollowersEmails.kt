package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetUserAnalyticsDataUseCase.emitNotBestTimeFollowersEmails(
    collector: FlowCollector<ChartState>, emailsUsageData: ZCRMBTAUsageSummary.UsageData?, title: String
) {
    // A null emailsUsageData or a null activityData yields the NO_DATA donut. In the else branch
    // emailsUsageData is known non-null. An empty activityData is not caught here.
    if (emailsUsageData?.activityData == null) {
        collector.emit(
            ChartState.Error(
                title = "NotBestTimeFollowersEmails",
                title = title,
                category = category,
                type = ChartType.Donut,
                exception = BTAException.NO_DATA
            )
        )
    } else {
        collector.emit(
            ChartState.Success(
                title = "NotBestTimeFollowersEmails",
                title = title,
                category = category,
                type = ChartType.Donut,
                chart = userAnalyticsUseCase.notBestTimeFollowersEmailsUseCase(emailsUsageData)
            )
        )
    }
}
