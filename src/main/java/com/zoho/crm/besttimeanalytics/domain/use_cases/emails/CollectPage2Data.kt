/*
 * Produces the cumulative best-time usage chart for emails on the second page. It emits Fetching,
 * requests usage analytics for the use case's duration and reads only the first entry's usage
 * groups. Those groups go to the best-time usage use case, which builds the chart for the Success
 * state. Missing groups end in an Error carrying NO_DATA, and a ZCRMException ends in an Error
 * carrying the converted exception.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun GetEmailsDataUseCase.collectPage2Data(
    collector: FlowCollector<ChartState>,
    bestTimeUsageEmail: String,
) {
    collector.emit(
        ChartState.Fetching(
            id = "BestTimeUsageEmails",
            title = bestTimeUsageEmail,
            category = category,
            type = ChartType.Cumulative,
        )
    )
    try {
        val list = repository.getUsageAnalytics(
            CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS,
            duration
        )
        // Only the first analytics entry is used; the list must hold at least one, since first()
        // throws on an empty list.
        val firstUsageAnalytics = list.first()
        // A null or empty group list stops here with a single NO_DATA error, so the usage builder
        // only ever receives groups.
        if (firstUsageAnalytics.usageGroups.isNullOrEmpty()) {
            collector.emit(
                ChartState.Error(
                    id = "BestTimeUsageEmails",
                    title = bestTimeUsageEmail,
                    category = category,
                    type = ChartType.Cumulative,
                    exception = BTAException.NO_DATA,
                )
            )
            return
        }
        collector.emit(
            ChartState.Success(
                id = "BestTimeUsageEmails",
                title = bestTimeUsageEmail,
                category = category,
                type = ChartType.Cumulative,
                chart = emailsUseCase.bestTimeUsageUseCase
                    .invoke(firstUsageAnalytics.usageGroups ?: listOf())
            )
        )
    } catch (cause: ZCRMException) {
        // Same id, title, category and type as the Fetching state, so this error replaces that
        // chart's loading state.
        collector.emit(
            ChartState.Error(
                "BestTimeUsageEmails",
                bestTimeUsageEmail,
                category,
                ChartType.Cumulative,
                cause.getException()
            )
        )
    }
}
