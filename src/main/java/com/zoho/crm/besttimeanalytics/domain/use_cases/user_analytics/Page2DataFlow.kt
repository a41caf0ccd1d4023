package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun CoroutineScope.emitPage2Data(collector: FlowCollector<ChartState>, useCase: GetUserAnalyticsDataUseCase, notBestTimeFollowersOverall: String, notBestTimeFollowersCalls: String, notBestTimeFollowersEmails: String) {

    try {
        // Both requests start before either is awaited, so they run concurrently; awaiting one
        // first does not serialize them.
        val usageSummaryDeferred = async { useCase.usageSummaryResult() }
        val activeUsersSizeDeferred = async { useCase.activeUsersSizeResult() }
        val usageSummaryResult = usageSummaryDeferred.await()
        val activeUsersSizeResult = activeUsersSizeDeferred.await()

        val kpi = usageSummaryResult.followersData
        // Null when usageData is null or holds no CALLS entry; that null is passed on to the chart
        // flow.
        val donutCalls = usageSummaryResult.usageData?.find { it.communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS }
        val donutEmails = usageSummaryResult.usageData?.find { it.communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS }

        // Flows are collected one after another, so charts emit in overall, calls, emails order.
        collector.emitAll(useCase.getNotBestTimeFollowersOverall(notBestTimeFollowersOverall, activeUsersSizeResult, kpi))
        collector.emitAll(useCase.getNotBestTimeFollowersCalls(notBestTimeFollowersCalls, donutCalls))
        collector.emitAll(useCase.getNotBestTimeFollowersEmails(notBestTimeFollowersEmails, donutEmails))

    } catch (e: ZCRMException) {
        // One failure marks all three charts of this page as failed
        val exception = e.getException()
        // Only ZCRMException is caught; the shared error is emitted for each chart with the same
        // type its success state uses.
        collector.emit(ChartState.Error(
            id = "NotBestTimeFollowersOverall",
            title = notBestTimeFollowersOverall,
            category = useCase.category,
            type = ChartType.KPI,
            exception = exception
        ))
        collector.emit(ChartState.Error(
            id = "NotBestTimeFollowersCalls",
            title = notBestTimeFollowersCalls,
            category = useCase.category,
            type = ChartType.Donut,
            exception = exception
        ))
        collector.emit(ChartState.Error(
            id = "NotBestTimeFollowersEmails",
            title = notBestTimeFollowersEmails,
            category = useCase.category,
            type = ChartType.Donut,
            exception = exception
        ))
    }
}
