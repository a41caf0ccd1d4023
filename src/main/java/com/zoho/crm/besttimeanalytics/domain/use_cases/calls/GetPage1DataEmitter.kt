/*
 * Drives the first page of calls analytics in two steps. First it emits a Fetching placeholder for
 * five charts: lead-converted, contact-converted, outgoing, cold and follow-up calls. Then it
 * fetches one analytics summary for calls across all modules over the use case's duration, splits
 * it with getAnalyticsSummaryData, and forwards each chart's flow into the collector in a fixed
 * order. If a ZCRMException escapes the try block, all five ids get an Error carrying the same
 * converted exception. Each id keeps the same title and chart type across its Fetching, result and
 * Error states, so a consumer can replace each placeholder by id.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * The two converted-calls titles come from the caller and double as module labels for the cold and
 * follow-up charts. The other three titles are read from string resources each time they are used.
 */
internal suspend fun GetCallsDataUseCase.emitPage1Data(
    leadConvertedCallsChartTitle: String,
    contactConvertedCallsChartTitle: String,
    collector: FlowCollector<ChartState>
) {
    // Loading
    collector.emit(
        ChartState.Fetching(
            id = "LeadConvertedCalls",
            title = leadConvertedCallsChartTitle,
            category = category,
            type = ChartType.Donut
        )
    )
    collector.emit(
        ChartState.Fetching(
            id = "ContactConvertedCalls",
            title = contactConvertedCallsChartTitle,
            category = category,
            type = ChartType.Donut
        )
    )
    // Outgoing calls is the only KPI placeholder. The other four are Donut charts, matching the
    // types used in their Error states below.
    collector.emit(
        ChartState.Fetching(
            id = "OutgoingCalls",
            title = stringProvider.getString(R.string.outgoing_calls),
            category = category,
            type = ChartType.KPI
        )
    )
    collector.emit(
        ChartState.Fetching(
            id = "ColdCalls",
            title = stringProvider.getString(R.string.cold_calls),
            category = category,
            type = ChartType.Donut
        )
    )
    collector.emit(
        ChartState.Fetching(
            id = "FollowUpCalls",
            title = stringProvider.getString(R.string.follow_up_calls),
            category = category,
            type = ChartType.Donut
        )
    )

    // Getting analytics summary
    try {
        // One request serves every chart on this page: calls medium, all modules, and the use
        // case's duration. If it throws a ZCRMException, none of the five result flows run and
        // control goes straight to the catch block.
        val analyticsSummary = repository.getAnalyticsSummary(
            communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS,
            module = CommonUtil.BestTimeAnalytics.Module.ALL,
            duration = duration
        )

        // Splits the summary into per-chart activity lists, with separate lead and contact lists
        // for cold and follow-up calls.
        val summaryData = getAnalyticsSummaryData(analyticsSummary)

        // emitAll collects each flow to completion before the next one starts, so the charts
        // resolve in the same order as their placeholders.
        collector.emitAll(
            getLeadConvertedCalls(
                title = leadConvertedCallsChartTitle,
                activitySummaries = summaryData.leadConvertedCalls,
                getConvertedCallsUseCase = callsUseCase.convertedCallsUseCase,
            )
        )

        collector.emitAll(
            getContactConvertedCalls(
                title = contactConvertedCallsChartTitle,
                activitySummaries = summaryData.contactConvertedCalls,
                getConvertedCallsUseCase = callsUseCase.convertedCallsUseCase,
            )
        )

        collector.emitAll(
            getOutgoingCalls(
                title = stringProvider.getString(R.string.outgoing_calls),
                activitySummaries = summaryData.outgoingCalls,
                outgoingCallsUseCase = callsUseCase.outgoingCallsUseCase
            )
        )

        // Lead and contact summaries are passed side by side, and the converted-calls titles serve
        // as the module labels for each series.
        collector.emitAll(
            getColdCalls(
                title = stringProvider.getString(R.string.cold_calls),
                leadModuleName = leadConvertedCallsChartTitle,
                leadActivitySummaries = summaryData.coldCallsLeads,
                contactModuleName = contactConvertedCallsChartTitle,
                contactActivitySummaries = summaryData.coldCallsContacts,
                getColdCallsUseCase = callsUseCase.coldCallsUseCase
            )
        )

        // Uses the same lead/contact split as cold calls, but with the follow-up lists from the
        // summary.
        collector.emitAll(
            getFollowUpCalls(
                title = stringProvider.getString(R.string.follow_up_calls),
                leadModuleName = leadConvertedCallsChartTitle,
                leadActivitySummaries = summaryData.followupCallsLeads,
                contactModuleName = contactConvertedCallsChartTitle,
                contactActivitySummaries = summaryData.followupCallsContacts,
                getColdCallsUseCase = callsUseCase.coldCallsUseCase
            )
        )
    } catch (e: ZCRMException) {
        // Error
        val exception = e.getException()
        // getException converts the SDK error once, and that value goes into all five Error
        // states. If the exception comes from a result flow after earlier charts have already
        // emitted, those charts still receive an Error afterwards.
        collector.emit(
            ChartState.Error(
                id = "LeadConvertedCalls",
                title = leadConvertedCallsChartTitle,
                category = category,
                type = ChartType.Donut,
                exception = exception
            )
        )
        collector.emit(
            ChartState.Error(
                id = "ContactConvertedCalls",
                title = contactConvertedCallsChartTitle,
                category = category,
                type = ChartType.Donut,
                exception = exception
            )
        )
        collector.emit(
            ChartState.Error(
                id = "OutgoingCalls",
                title = stringProvider.getString(R.string.outgoing_calls),
                category = category,
                type = ChartType.KPI,
                exception = exception
            )
        )
        collector.emit(
            ChartState.Error(
                id = "ColdCalls",
                title = stringProvider.getString(R.string.cold_calls),
                category = category,
                type = ChartType.Donut,
                exception = exception
            )
        )
        collector.emit(
            ChartState.Error(
                id = "FollowUpCalls",
                title = stringProvider.getString(R.string.follow_up_calls),
                category = category,
                type = ChartType.Donut,
                exception = exception
            )
        )
    }
}
