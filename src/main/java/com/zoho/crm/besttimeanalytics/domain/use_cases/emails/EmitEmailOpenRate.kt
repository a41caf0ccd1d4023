/*
 * Builds the email open-rate bar chart and sends it to the collector as a ChartState under the id
 * "EmailOpenRate". Business timings and interaction slots are requested concurrently in the given
 * scope, and both are awaited before either is used. If isPeakSlotsDataSufficient accepts the
 * slots, emailOpenRateUseCase combines them with the timings into chart and filter data for a
 * Success state. Otherwise an Error carrying BTAException.NO_DATA is emitted. A ZCRMException from
 * the requests or the use case is turned into an Error through getException.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.isPeakSlotsDataSufficient
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetEmailsDataUseCase.emitEmailOpenRate(
    scope: CoroutineScope,
    collector: FlowCollector<ChartState>,
    title: String
) {
    // Only ZCRMException is caught, so any other exception leaves this function without emitting a
    // state.
    try {
        // Both requests start before either is awaited, so they run in parallel. A failure in
        // either one is rethrown at its await and handled by the catch below.
        val deferredBusinessTimings = scope.async {
            businessTimingsResult()
        }
        val deferredInteractionSlots = scope.async {
            interactionSlotsResult()
        }

        val businessTimings = deferredBusinessTimings.await()
        val interactionSlotsData = deferredInteractionSlots.await()
        // The use case's result is destructured into chart data and filter data, which become the
        // Success state's chart and filter fields.
        if (isPeakSlotsDataSufficient(interactionSlotsData)) {
            emailsUseCase.emailOpenRateUseCase(
                peakSlots = interactionSlotsData,
                businessTimings = businessTimings
            ).also { (data, filterData) ->
                collector.emit(
                    ChartState.Success(
                        id = "EmailOpenRate",
                        title = title,
                        category = category,
                        type = ChartType.Bar,
                        chart = data,
                        filter = filterData
                    )
                )
            }
        } else {
            collector.emit(
                ChartState.Error(
                    id = "EmailOpenRate",
                    title = title,
                    category = category,
                    type = ChartType.Bar,
                    exception = BTAException.NO_DATA
                )
            )
        }
    } catch (e: ZCRMException) {
        collector.emit(
            ChartState.Error(
                id = "EmailOpenRate",
                title = title,
                category = category,
                type = ChartType.Bar,
                exception = e.getException()
            )
        )
    }
}
