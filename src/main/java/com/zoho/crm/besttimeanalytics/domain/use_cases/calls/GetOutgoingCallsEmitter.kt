/*
 * Turns a list of outgoing-call activity summaries into exactly one KPI chart state with id
 * "OutgoingCalls" and sends it to the given collector. Because it extends GetCallsDataUseCase, the
 * state carries that use case's category.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetCallsDataUseCase.emitOutgoingCalls(
    outgoingCallsUseCase: GetOutgoingCallsUseCase,
    chartTitle: String,
    activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
    collector: FlowCollector<ChartState>
) {
    // An empty list never reaches the use case. It becomes an Error with NO_DATA instead, so the
    // chart shows a no-data state rather than a KPI built from nothing.
    if (activitySummaries.isNotEmpty()) {
        collector.emit(
            ChartState.Success(
                id = "OutgoingCalls",
                title = chartTitle,
                category = category,
                type = ChartType.KPI,
                chart = outgoingCallsUseCase(activitySummaries),
                hasTooltip = false
            )
        )
    } else
        collector.emit(
            ChartState.Error(
                id = "OutgoingCalls",
                title = chartTitle,
                category = category,
                type = ChartType.KPI,
                exception = BTAException.NO_DATA
            )
        )
}
