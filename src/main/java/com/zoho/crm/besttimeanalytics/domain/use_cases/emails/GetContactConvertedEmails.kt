/*
 * Builds one donut-chart state from activity summaries and emits it into the caller's flow. A
 * non-empty list goes through the converted-emails use case, reached via GetEmailsDataUseCase, and
 * becomes a Success; an empty list becomes an Error. Each call emits exactly one state.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import kotlinx.coroutines.flow.FlowCollector

/***
 * Method to get the ContactConvertedEmails features
 *
 * @param activitySummaries list of activity summaries
 *
 * @param title chart title
 *
 */
internal suspend fun FlowCollector<ChartState>.getContactConvertedEmails(
    activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
    title: String,
    useCase: GetEmailsDataUseCase
) {
    if (activitySummaries.isNotEmpty()) {
        val donutChartData = useCase.emailsUseCase.convertedEmailsUseCase(activitySummaries)
        emit(
            ChartState.Success(
                id = "ContactConvertedEmails",
                title = title,
                category = useCase.category,
                type = ChartType.Donut,
                chart = donutChartData,
                hasTooltip = false
            )
        )
    } else {
        // Empty input skips the use case entirely, and the Error keeps the same id, title,
        // category and Donut type as the Success branch.
        emit(
            ChartState.Error(
                id = "ContactConvertedEmails",
                title = title,
                category = useCase.category,
                type = ChartType.Donut,
                exception = BTAException.NO_DATA
            )
        )
    }
}
