package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of the Cold Calls chart.
 *
 * If both the lead and the contact activity summaries are empty, a [ChartState.Error] with
 * [BTAException.NO_DATA] is emitted. Otherwise [GetColdCallsUseCase] computes the chart data,
 * which is emitted as a [ChartState.Success].
 *
 * @param collector The FlowCollector for the ViewModel.
 * @param leadActivitySummaries Activity summaries of the Lead module.
 * @param contactActivitySummaries Activity summaries of the Contact module.
 * @param title Chart title.
 * @param getColdCallsUseCase Use case that calculates the chart data.
 * @param leadModuleName Name of the Lead module.
 * @param contactModuleName Name of the Contact module.
 */
internal suspend fun GetCallsDataUseCase.emitColdCalls(
    collector: FlowCollector<ChartState>,
    leadActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
    contactActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
    title: String,
    getColdCallsUseCase: GetColdCallsUseCase,
    leadModuleName: String,
    contactModuleName: String
) {
    // The error is emitted only when both lists are empty. If just one module has summaries, the
    // chart is still built, and the use case receives the empty list for the other module.
    if (leadActivitySummaries.isEmpty() && contactActivitySummaries.isEmpty()) {
        // Tag, title, category and donut type match the success branch, so both states describe
        // the same chart.
        collector.emit(
            ChartState.Error(
                id = "ColdCalls",
                title = title,
                category = category,
                type = ChartType.Donut,
                exception = BTAException.NO_DATA
            )
        )
    } else {
        // Argument order must match the use case: lead name, lead summaries, contact name, contact
        // summaries. Each name is paired with its own module's list.
        collector.emit(
            ChartState.Success(
                id = "ColdCalls",
                title = title,
                category = category,
                type = ChartType.Donut,
                chart = getColdCallsUseCase.invoke(
                    leadModuleName, leadActivitySummaries, contactModuleName, contactActivitySummaries
                )
            )
        )
    }
}
