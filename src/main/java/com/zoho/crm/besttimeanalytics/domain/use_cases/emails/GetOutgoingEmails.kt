/*
 * Emits one KPI state for outgoing emails into the caller's flow. Non-empty activity summaries are
 * reduced by the outgoing-emails use case into KPI data wrapped in a Success, and an empty list
 * produces an Error tagged NO_DATA.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import kotlinx.coroutines.flow.FlowCollector

/***
 * Method to get the OutgoingEmails features
 *
 * @param activitySummaries list of activity summaries
 *
 * @param title chart title
 *
 */
internal suspend fun FlowCollector<ChartState>.getOutgoingEmails(
    activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
    title: String,
    useCase: GetEmailsDataUseCase
) {
    if (activitySummaries.isNotEmpty()) {
        val kpiData = useCase.emailsUseCase.outgoingEmailsUseCase(activitySummaries)
        // Tooltips are turned off, as for the donut summary charts, while the segmentation bar
        // chart leaves the default.
        emit(
            ChartState.Success(
                id = "OutgoingEmails",
                title = title,
                category = useCase.category,
                type = ChartType.KPI,
                chart = kpiData,
                hasTooltip = false
            )
        )
    } else {
        // Type stays KPI here so the failed slot matches the chart kind.
        emit(
            ChartState.Error(
                id = "OutgoingEmails",
                title = title,
                category = useCase.category,
                type = ChartType.KPI,
                exception = BTAException.NO_DATA
            )
        )
    }
}
