/*
 * Builds the first page of email charts: two donuts for opened emails from leads and from
 * contacts, and a KPI for outgoing emails. It first emits a Fetching state for each of the three
 * charts. It then makes one summary request across all modules and sorts the activity summaries
 * into per-module lists. Each list goes to its chart builder, whose flows are forwarded in turn.
 * Each chart keeps the same id, title, category and type in its Fetching and Error states, so a
 * collector can match updates to one chart.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * leads and contacts are the titles of the two donut charts; every state reaches collector in the
 * order it is emitted here.
 */
internal suspend fun GetEmailsDataUseCase.collectPage1Data(
    collector: FlowCollector<ChartState>,
    leads: String,
    contacts: String,
) {
    collector.emit(
        ChartState.Fetching("LeadConvertedEmails", leads, category, ChartType.Donut)
    )
    collector.emit(
        ChartState.Fetching("ContactConvertedEmails", contacts, category, ChartType.Donut)
    )
    collector.emit(
        ChartState.Fetching(
            "OutgoingEmails",
            stringProvider.getString(R.string.outgoing_emails),
            category,
            ChartType.KPI
        )
    )
    try {
        // One request for all modules feeds all three charts; if it throws a ZCRMException, only
        // the Fetching states have been sent before the catch runs.
        val results = repository.getAnalyticsSummary(
            CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS,
            CommonUtil.BestTimeAnalytics.Module.ALL,
            duration
        )
        val leadSummaries = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val contactSummaries = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val allSummaries = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        // Null overview or activity lists are skipped. An opened-email summary goes to the lead or
        // contact list by module api name, and any other module name adds nothing to either list.
        results.forEach { analysisSummary ->
            analysisSummary.summaryOverview?.forEach { summaryOverview ->
                summaryOverview.activitySummary?.forEach { activitySummary ->
                    if (activitySummary.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.OPENED &&
                        activitySummary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.OPENED_EMAILS
                    ) {
                        when (analysisSummary.module.apiName) {
                            "Leads" -> leadSummaries.add(activitySummary)
                            "Contacts" -> contactSummaries.add(activitySummary)
                        }
                    }
                    // Every activity summary, whatever its status, type or module, also goes into
                    // the outgoing-email list.
                    allSummaries.add(activitySummary)
                }
            }
        }
        // Each builder flow is collected to completion before the next one starts, so the charts
        // resolve in this order. A ZCRMException thrown while one is collected also lands in the
        // catch, after any states already forwarded.
        collector.emitAll(getLeadConvertedEmails(leads, leadSummaries))
        collector.emitAll(getContactConvertedEmails(contacts, contactSummaries))
        collector.emitAll(
            getOutgoingEmails(
                stringProvider.getString(R.string.outgoing_emails),
                allSummaries
            )
        )
    } catch (cause: ZCRMException) {
        // A failed summary request marks all three charts of the page as failed
        val error = cause.getException()
        collector.emit(
            ChartState.Error(
                "LeadConvertedEmails",
                leads,
                category,
                ChartType.Donut,
                error
            )
        )
        collector.emit(
            ChartState.Error(
                "ContactConvertedEmails",
                contacts,
                category,
                ChartType.Donut,
                error
            )
        )
        collector.emit(
            ChartState.Error(
                "OutgoingEmails",
                stringProvider.getString(R.string.outgoing_emails),
                category,
                ChartType.KPI,
                error
            )
        )
    }
}
