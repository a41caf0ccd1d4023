package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of the Contact Converted Calls chart.
 *
 * If the activity summaries are not empty, [GetConvertedCallsUseCase] computes the chart data,
 * which is emitted as a [ChartState.Success].
 * Otherwise a [ChartState.Error] with [BTAException.NO_DATA] is emitted.
 *
 * @param collector The FlowCollector for the ViewModel.
 * @param activitySummaries Activity summaries of the Contact module.
 * @param title Chart title.
 * @param getConvertedCallsUseCase Use case that calculates the chart data.
 */
internal suspend fun GetCallsDataUseCase.emitContactConvertedCalls(
    collector: FlowCollector<ChartState>,
    activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
    title: String,
    getConvertedCallsUseCase: GetConvertedCallsUseCase
) {
    // Only the contact summaries decide the outcome. An empty list yields the no-data error rather
    // than an empty chart, and exactly one state is emitted.
    if (activitySummaries.isNotEmpty()) {
        // hasTooltip is set to false explicitly on success. The error state carries no such flag.
        collector.emit(
            ChartState.Success(
                id = "ContactConvertedCalls",
                title = title,
                category = category,
                type = ChartType.Donut,
                chart = getConvertedCallsUseCase.invoke(activitySummaries),
                hasTooltip = false
            )
        )
    } else {
        // Tag, title, category and donut type match the success branch, so both states describe
        // the same chart.
        collector.emit(
            ChartState.Error(
                id = "ContactConvertedCalls",
                title = title,
                category = category,
                type = ChartType.Donut,
                exception = BTAException.NO_DATA
            )
        )
    }
}
