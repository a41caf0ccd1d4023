package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of the Calls Not Answered chart.
 *
 * If the peak slot data is sufficient, [GetCallsNotAnsweredUseCase] computes the chart data,
 * which is emitted as a [ChartState.Success].
 * Otherwise a [ChartState.Error] with [BTAException.NO_DATA] is emitted.
 *
 * @param collector The FlowCollector for the ViewModel.
 * @param peakSlots Interaction slots of the peak calling times.
 * @param title Chart title.
 * @param callsNotAnsweredUseCase Use case that calculates the not-answered calls chart data.
 * @param businessTimings Business hours configuration.
 */
internal suspend fun GetCallsDataUseCase.emitCallsNotAnswered(
    collector: FlowCollector<ChartState>,
    peakSlots: List<ZCRMBTAInteractionSlots>,
    title: String,
    callsNotAnsweredUseCase: GetCallsNotAnsweredUseCase,
    businessTimings: ZCRMCompanyInfo.BusinessTimings
) {
    // Exactly one state is emitted per call. The use case is invoked only when
    // isPeakSlotsDataSufficient passes, so it never sees slot data judged insufficient.
    if (isPeakSlotsDataSufficient(peakSlots)) {
        // No filter data is passed here, unlike the answer rate chart. The use case result is the
        // chart data itself.
        collector.emit(
            ChartState.Success(
                id = "CallsNotAnswered",
                title = title,
                category = category,
                type = ChartType.Bar,
                chart = callsNotAnsweredUseCase.invoke(peakSlots, businessTimings)
            )
        )
    } else {
        // Tag, title, category and bar type match the success branch, so both states describe the
        // same chart.
        collector.emit(
            ChartState.Error(
                id = "CallsNotAnswered",
                title = title,
                category = category,
                type = ChartType.Bar,
                exception = BTAException.NO_DATA
            )
        )
    }
}
