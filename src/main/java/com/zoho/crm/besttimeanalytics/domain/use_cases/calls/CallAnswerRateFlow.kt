package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the state of the Call Answer Rate chart.
 *
 * If the peak slot data is sufficient, [GetCallAnswerRateUseCase] computes the chart data and
 * filter data, which are emitted as a [ChartState.Success].
 * Otherwise a [ChartState.Error] with [BTAException.NO_DATA] is emitted.
 *
 * @param collector The [FlowCollector] to emit the resulting [ChartState] to.
 * @param peakSlots The list of peak calling slots.
 * @param callAnswerRateUseCase The [GetCallAnswerRateUseCase] used to perform the calculation.
 * @param businessTimings The configured business timings.
 * @param title The title of the chart.
 */
internal suspend fun GetCallsDataUseCase.emitCallAnswerRate(
    collector: FlowCollector<ChartState>,
    peakSlots: List<ZCRMBTAInteractionSlots>,
    callAnswerRateUseCase: GetCallAnswerRateUseCase,
    businessTimings: ZCRMCompanyInfo.BusinessTimings,
    title: String
) {
    // Exactly one state is emitted per call. The use case runs only when isPeakSlotsDataSufficient
    // passes, so it never sees slot data judged insufficient.
    if (isPeakSlotsDataSufficient(peakSlots)) {
        // The result is a pair: first is the chart data and second is the filter data that goes
        // with it.
        val result =
            callAnswerRateUseCase.invoke(
                peakSlots,
                businessTimings
            )
        collector.emit(
            ChartState.Success(
                id = "CallAnswerRate",
                title = title,
                category = category,
                type = ChartType.Bar,
                chart = result.first,
                filter = result.second
            )
        )
    } else {
        // Tag, title, category and bar type match the success branch, so both states describe the
        // same chart.
        collector.emit(
            ChartState.Error(
                id = "CallAnswerRate",
                title = title,
                category = category,
                type = ChartType.Bar,
                exception = BTAException.NO_DATA
            )
        )
    }
}
