/*
 * Emits the states of the cumulative calls usage chart under the id "BestTimeUsageCalls": a
 * Fetching state first, then a Success or an Error. Usage analytics for calls over the use case's
 * duration come from the repository, and their usage groups are turned into chart data by
 * callsUseCase.bestTimeUsageUseCase.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetCallsDataUseCase.getPage2Data(flow: FlowCollector<ChartState>, bestTimeUsageCallTitle: String) {
    // Emitted before the request starts, so collectors receive it ahead of any result or error.
    flow.emit(ChartState.Fetching(id = "BestTimeUsageCalls", title = bestTimeUsageCallTitle, category = category, type = ChartType.Cumulative))

    try {
        val res = repository.getUsageAnalytics(CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS, duration).first()

        // Null and empty groups both lead to the NO_DATA error, so the `?: emptyList()` below
        // never actually supplies the empty list.
        if (!res.usageGroups.isNullOrEmpty()) {
            flow.emit(
                ChartState.Success(
                    id = "BestTimeUsageCalls",
                    title = bestTimeUsageCallTitle,
                    category = category,
                    ChartType.Cumulative,
                    callsUseCase.bestTimeUsageUseCase(res.usageGroups ?: emptyList())
                )
            )
        } else {
            flow.emit(ChartState.Error(id = "BestTimeUsageCalls", title = bestTimeUsageCallTitle, category = category, ChartType.Cumulative, BTAException.NO_DATA))
        }
    } catch (e: ZCRMException) {
        // Only ZCRMException is caught and converted to the module's exception value; any other
        // exception leaves the collector with the Fetching state as its last state.
        val exception = e.getException()
        flow.emit(ChartState.Error(id = "BestTimeUsageCalls", title = bestTimeUsageCallTitle, category = category, ChartType.Cumulative, exception))
    }
}
