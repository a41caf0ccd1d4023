package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.isPeakSlotsDataSufficient
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every path emits exactly two states, the heatmap first and then TimeLostByUsers. The identifier
 * strings must match across the success and error branches so each chart's state lines up.
 */
private suspend fun GetUserAnalyticsDataUseCase.collectPage4Data(
    collector: FlowCollector<ChartState>,
    cxInteractionHeatMapTitle: String,
    timeLostByUsersTitle: String
) {
    coroutineScope {
        try {
            // Business timings and interaction slots are loaded in parallel
            val businessTimingDeferred = async {
                businessTimingsResult()
            }
            val interactionSlotsDeferred = async {
                interactionSlotsResult()
            }

            // Both results are awaited before anything is emitted, so both charts are built from
            // the same fetched data.
            val currentPeriodBusinessTiming = businessTimingDeferred.await()
            val currentPeriodPeakInteractionTimings = interactionSlotsDeferred.await()
            // If the slots are insufficient, both charts report NO_DATA instead of being built
            // from partial data.
            if (currentPeriodPeakInteractionTimings.isPeakSlotsDataSufficient()) {
                collector.emit(
                    ChartState.Success(
                        id = "CxInteractionHeatMap",
                        title = cxInteractionHeatMapTitle,
                        category = category,
                        type = ChartType.Heatmap,
                        userAnalyticsUseCase.cxInteractionHeatMapUseCase(
                            currentPeriodPeakInteractionTimings,
                            currentPeriodBusinessTiming
                        ),
                        hasTooltip = false
                    )
                )
                // Unlike the heatmap, this chart also depends on duration and leaves
                // hasTooltip at its default.
                collector.emit(
                    ChartState.Success(
                        id = "TimeLostByUsers",
                        title = timeLostByUsersTitle,
                        category = category,
                        type = ChartType.KPIWithBar,
                        userAnalyticsUseCase.getTimeLostByUsersUseCase(
                            duration,
                            currentPeriodPeakInteractionTimings,
                            currentPeriodBusinessTiming
                        )
                    )
                )
            } else {
                collector.emit(
                    ChartState.Error(
                        "CxInteractionHeatMap",
                        cxInteractionHeatMapTitle,
                        category,
                        ChartType.Heatmap,
                        BTAException.NO_DATA
                    )
                )
                collector.emit(
                    ChartState.Error(
                        "TimeLostByUsers",
                        timeLostByUsersTitle,
                        category,
                        ChartType.KPIWithBar,
                        BTAException.NO_DATA
                    )
                )
            }
        } catch (e: ZCRMException) {
            // One mapped exception is shared by both error states, so a single failure still
            // yields one state per chart.
            val exception = e.getException()
            collector.emit(
                ChartState.Error(
                    "CxInteractionHeatMap",
                    cxInteractionHeatMapTitle,
                    category,
                    ChartType.Heatmap,
                    exception
                )
            )
            collector.emit(
                ChartState.Error(
                    "TimeLostByUsers",
                    timeLostByUsersTitle,
                    category,
                    ChartType.KPIWithBar,
                    exception
                )
            )
        }
    }
}
