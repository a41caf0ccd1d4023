/*
 * Builds the chart-state flows for the email category of best-time analytics, one page per integer
 * key. invoke loads the module list, resolves display labels for Leads and Contacts, and hands off
 * to a private per-page flow. Each page emits Fetching placeholders first, then a Success or Error
 * state reusing the same chart id, so the UI can swap placeholders in place. The public getters
 * wrap same-named functions that take this use case as a parameter, giving them its repository,
 * strings and duration. ZCRMException is turned into Error states instead of being rethrown.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetComponentsUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.isFailedActivitiesDataInSufficient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.supervisorScope

internal class GetEmailsDataUseCase(val duration: CommonUtil.BestTimeAnalytics.Duration,
                                    internal val repository: BTARepository, internal val stringProvider: StringProvider,
                                    internal val emailsUseCase: EmailsUseCase): GetComponentsUseCase {

    /**
     * Tagged onto every ChartState emitted here so consumers can group charts by category.
     */
    internal val category = Category.Emails

    /**
     * The flow is cold: the helper runs only when the flow is collected, and again on each
     * collection.
     */
    internal fun getOutgoingEmails(title: String, activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>) = flow {
        getOutgoingEmails(activitySummaries, title, this@GetEmailsDataUseCase) }

    internal fun getLeadConvertedEmails(title: String,
                                       activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>) = flow {
        getLeadConvertedEmails(activitySummaries, title, this@GetEmailsDataUseCase) }

    internal fun getContactConvertedEmails(title: String,
                                          activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>) = flow {
        getContactConvertedEmails(activitySummaries, title, this@GetEmailsDataUseCase) }

    /**
     * The caller supplies the failed-email segmentation use case, which is passed through to the
     * helper along with the module name.
     */
    internal fun getFailedEmailSegmentation(id: String,
        title: String, moduleName: String,
                                           segmentationAnalytics: ZCRMBTASegmentationAnalytics, failedEmailSegmentationUseCase: GetFailedEmailSegmentationUseCase) =
        flow { getFailedEmailSegmentation(segmentationAnalytics, id, title, this@GetEmailsDataUseCase,
            failedEmailSegmentationUseCase, moduleName) }

    /**
     * The flow's own collector is handed to collectPage1Data, which emits the page's states
     * directly into it.
     */
    private suspend fun getPage1Data(leads: String, contacts: String) = flow {
        collectPage1Data(this, leads = leads, contacts = contacts) }

    /**
     * The title joins the two localized strings with a single space between them.
     */
    private suspend fun getPage2Data() = flow { collectPage2Data(this,
        "${stringProvider.getString(R.string.best_time_usage)} ${stringProvider.getString(R.string.email)}") }

    private suspend fun getPage3Data(leads: String, contacts: String) = flow {
        val title = stringProvider.getString(R.string.failed_emails)
        // Emitted before the network request so the chart shows a loading state; the final state
        // reuses the "FailedEmails" id to replace it.
        emit(ChartState.Fetching(id = "FailedEmails", title = title, category = category,
            type = ChartType.DonutHeatmap))
        try {
            val zcrmFailedActivitiesSummary = repository.getFailedActivitiesSummary(
                CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS,
                CommonUtil.BestTimeAnalytics.Module.ALL, duration)
            // When the summary is judged insufficient, a NO_DATA error is shown instead of an
            // empty or misleading chart.
            if (isFailedActivitiesDataInSufficient(zcrmFailedActivitiesSummary)) {
                emit(ChartState.Error(id = "FailedEmails", title = title, category = category,
                    type = ChartType.DonutHeatmap, exception = BTAException.NO_DATA))
            } else {
                val state = emailsUseCase.failedEmailsUseCase(leads, contacts,
                    zcrmFailedActivitiesSummary)
                emit(ChartState.Success(id = "FailedEmails", type = ChartType.DonutHeatmap,
                    category = category, title = title, chart = state))
            }
        } catch (e: ZCRMException) {
            emit(
                ChartState.Error(
                    id = "FailedEmails",
                    title = title,
                    category = category,
                    type = ChartType.DonutHeatmap,
                    exception = e.getException()
                )
            )
        }
    }

    private suspend fun getPage4Data() = flow {
        val title = stringProvider.getString(R.string.email_open_rate)
        emit(ChartState.Fetching(id = "EmailOpenRate", title = title, category = category,
            type = ChartType.Bar))
        // supervisorScope returns only after all of its children finish, so the flow does not
        // complete early. A failing child coroutine does not cancel its siblings.
        supervisorScope {
            emitEmailOpenRate(this, this@flow, title)
        }
    }

    private suspend fun getPage5Data(leads: String, contacts: String) = flow {
        // Two placeholders are emitted, one per module. Each title is formatted with the resolved
        // plural label, for example "Leads".
        emit(ChartState.Fetching(id = "FailedEmailsSegmentationLead",
            title = stringProvider.getString(R.string.failed_email_segmentation_module, leads),
            category = category, type = ChartType.Bar))
        emit(ChartState.Fetching(id = "FailedEmailsSegmentationContact",
            title = stringProvider.getString(R.string.failed_email_segmentation_module, contacts),
            category = category, type = ChartType.Bar))
        // Both segmentation charts are filled inside one supervisor scope, so one module's failure
        // does not cancel the other's work.
        supervisorScope {
            emitEmailSegmentationFailures(this, this@flow, leads, contacts)
        }
    }

    /**
     * A key outside 1..5 matches no branch, and the flow completes without emitting anything.
     */
    override suspend fun invoke(key: Int) = flow {
        try {
            val modules = repository.getModules()
            // Use the module's plural label if present, otherwise fall back to its API name
            val leads = modules
                .filter { it.apiName == "Leads" }.let { if (it.isNotEmpty()) it[0].pluralLabel else "Leads" }
            // Same rule as for leads: if several modules match, the first one wins, and if none
            // has apiName "Contacts" the label is the literal "Contacts".
            val contacts = modules
                .filter { it.apiName == "Contacts" }.let {
                    if (it.isNotEmpty()) it[0].pluralLabel else "Contacts"
                }
            when (key) {
                1 -> emitAll(getPage1Data(leads, contacts))
                2 -> emitAll(getPage2Data())
                3 -> emitAll(getPage3Data(leads, contacts))
                4 -> emitAll(getPage4Data())
                5 -> emitAll(getPage5Data(leads, contacts))
            }
        } catch (e: ZCRMException) {
            // This catch covers getModules failures and any ZCRMException that escapes a page
            // flow. No chart is known at that point, so id and title are empty and the type is
            // ChartType.Error.
            emit(ChartState.Error(id = "", title = "", category = category, type = ChartType.Error, exception = e.getException()))
        }
    }
}
