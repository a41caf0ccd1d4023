/*
 * Builds flows of chart states for the calls category, one page of charts at a time. invoke loads
 * module metadata to resolve the display labels for Leads and Contacts, then picks one of five
 * page flows by key. Each page flow first emits a Fetching state for every chart on it, then a
 * Success or Error state per chart. getAnalyticsSummaryData sorts SDK activity summaries into
 * per-module buckets, and the get* chart methods wrap emit helpers in cold flows, so nothing is
 * fetched until a flow is collected. The only shared state is what the constructor holds
 * (duration, repository, string provider, callsUseCase) plus the fixed category.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.ChartDataSet
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetComponentsUseCase
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAInteractionSlots
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.supervisorScope

/**
 * This is the entry point class to prepare data for call components.
 * This class is responsible for providing flows of data for various call-related components, organized by pages.
 *
 * This class consists of dedicated use cases for each components it contains.
 *
 * @property duration The duration of time for which data needs to be fetched.
 * @property repository An instance of [BTARepository] to fetch data from the SDK.
 * @property stringProvider An instance of [StringProvider] to fetch locale-specific string.
 */
internal class GetCallsDataUseCase(
    val duration: CommonUtil.BestTimeAnalytics.Duration,
    internal val repository: BTARepository,
    internal val stringProvider: StringProvider,
    internal val callsUseCase: CallsUseCase
) : GetComponentsUseCase {

    /**
     * Every ChartState this class emits carries this category, including the catch-all error in
     * invoke.
     */
    internal val category = Category.Calls

    /**
     * Sorts summaries into seven buckets by module and by activity type and status, and returns
     * them unchanged otherwise; the input list is only read.
     */
    internal fun getAnalyticsSummaryData(analyticsSummary: List<ZCRMBTAAnalyticsSummary>): AnalyticsSummaryData {

        // Each list is filled only by the loop below, so a bucket with no match stays an empty
        // list and AnalyticsSummaryData always receives seven non-null lists.
        val leadCallAnsweredSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val contactCallAnsweredSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val contactColdCallSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val leadColdCallSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val leadFollowupCallSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        val contactFollowupCallSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()
        // Unlike the other buckets, this one is shared by both modules, so outgoing calls from
        // Contacts and Leads end up mixed together in it.
        val allCallSummary = mutableListOf<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>()


        // Matching is on the exact module API name; summaries from any other module are dropped
        // without error.
        analyticsSummary.forEach {
            if (it.module.apiName == "Contacts") {
                // A null summaryOverview or a null activitySummary is skipped by the safe calls,
                // so that summary adds nothing.
                it.summaryOverview?.forEach { summaryOverview ->
                    summaryOverview.activitySummary?.forEach { summary ->
                        if (summary.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.ATTENDED
                            && summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.OUTGOING_CALLS
                        ) {
                            // An attended outgoing call is also added to allCallSummary just
                            // below, so a single summary can sit in two buckets.
                            contactCallAnsweredSummary.add(summary)
                        }

                        if (summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.OUTGOING_CALLS) {
                            allCallSummary.add(summary)
                        }

                        // The type checks are independent ifs, but a summary has one type, so it
                        // reaches at most one of the outgoing, cold and follow-up buckets.
                        if (summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.COLD_CALLS) {
                            contactColdCallSummary.add(summary)
                        }

                        if (summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.FOLLOW_UP_CALLS) {
                            contactFollowupCallSummary.add(summary)
                        }
                    }
                }
            } else if (it.module.apiName == "Leads") {
                // Same rules as the Contacts branch, writing to the lead buckets instead.
                it.summaryOverview?.forEach { summaryOverview ->
                    summaryOverview.activitySummary?.forEach { summary ->
                        if (summary.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.ATTENDED
                            && summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.OUTGOING_CALLS
                        ) {
                            leadCallAnsweredSummary.add(summary)
                        }

                        if (summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.OUTGOING_CALLS) {
                            allCallSummary.add(summary)
                        }

                        if (summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.COLD_CALLS) {
                            leadColdCallSummary.add(summary)
                        }


                        if (summary.type == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.FOLLOW_UP_CALLS) {
                            leadFollowupCallSummary.add(summary)
                        }
                    }
                }
            }
        }

        // The attended-outgoing buckets are passed as the converted-call fields. For example, one
        // Leads summary with status ATTENDED and type OUTGOING_CALLS appears in both
        // leadConvertedCalls and outgoingCalls, while one Contacts COLD_CALLS summary appears only
        // in coldCallsContacts.
        return AnalyticsSummaryData(
            leadConvertedCalls = leadCallAnsweredSummary,
            contactConvertedCalls = contactCallAnsweredSummary,
            coldCallsLeads = leadColdCallSummary,
            coldCallsContacts = contactColdCallSummary,
            followupCallsLeads = leadFollowupCallSummary,
            followupCallsContacts = contactFollowupCallSummary,
            outgoingCalls = allCallSummary
        )
    }

    internal fun getCallAnswerRate(
        title: String,
        peakSlots: List<ZCRMBTAInteractionSlots>,
        businessTimings: ZCRMCompanyInfo.BusinessTimings,
        callAnswerRateUseCase: GetCallAnswerRateUseCase
    ): ChartDataSet {

        // The flow is cold: emitCallAnswerRate runs only when a collector subscribes, and it runs
        // again on every new collection.
        return flow { emitCallAnswerRate(this, peakSlots, callAnswerRateUseCase, businessTimings, title) }
    }

    internal fun getCallNotAnswered(
        title: String,
        peakSlots: List<ZCRMBTAInteractionSlots>,
        businessTimings: ZCRMCompanyInfo.BusinessTimings,
        callsNotAnsweredUseCase: GetCallsNotAnsweredUseCase
    ): ChartDataSet {
        // Hands this flow's collector to emitCallsNotAnswered, which produces every state for this
        // chart.
        return flow { emitCallsNotAnswered(this, peakSlots, title, callsNotAnsweredUseCase, businessTimings) }
    }

    internal fun getColdCalls(
        title: String,
        leadModuleName: String,
        leadActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        contactModuleName: String,
        contactActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        getColdCallsUseCase: GetColdCallsUseCase,

        ): ChartDataSet {
        return flow {
            // Lead summaries and the lead label are passed before the contact ones; swapping the
            // arguments would mislabel the two series.
            emitColdCalls(this, leadActivitySummaries, contactActivitySummaries, title, getColdCallsUseCase, leadModuleName, contactModuleName)
        }
    }

    internal fun getContactConvertedCalls(
        title: String,
        activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        getConvertedCallsUseCase: GetConvertedCallsUseCase
    ): ChartDataSet {
        // Contact-only variant; the lead counterpart is getLeadConvertedCalls below.
        return flow { emitContactConvertedCalls(this, activitySummaries, title, getConvertedCallsUseCase) }
    }

    internal fun getFollowUpCalls(
        title: String,
        leadModuleName: String,
        leadActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        contactModuleName: String,
        contactActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        getColdCallsUseCase: GetColdCallsUseCase,
    ): ChartDataSet {
        return flow {
            // Same argument order as getColdCalls, lead data first, then contact data.
            emitFollowUpCalls(this, leadActivitySummaries, contactActivitySummaries, title, getColdCallsUseCase, leadModuleName, contactModuleName)
        }
    }

    internal fun getLeadConvertedCalls(
        title: String,
        activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        getConvertedCallsUseCase: GetConvertedCallsUseCase
    ): ChartDataSet {
        // Emits through emitLeadConvertedCalls with this collector, only once collected.
        return flow { emitLeadConvertedCalls(this, activitySummaries, title, getConvertedCallsUseCase) }
    }

    internal fun getOutgoingCalls(
        title: String,
        activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        outgoingCallsUseCase: GetOutgoingCallsUseCase
    ): ChartDataSet {
        // In this helper the collector is passed last rather than first.
        return flow { emitOutgoingCalls(outgoingCallsUseCase, title, activitySummaries, this) }
    }

    /**
     * Returns a flow that emits chart states for each chart on page 1.
     *
     * @param leads The plural display label of the "Leads" module.
     * @param contacts The plural display label of the "Contacts" module.
     */
    private fun getPage1Data(leads: String, contacts: String): ChartDataSet {
        // Page 1 passes both module labels through to emitPage1Data along with the collector.
        return flow { emitPage1Data(leads, contacts, this) }
    }

    /**
     * Returns a flow that emits chart states for each chart on page 2.
     */
    private fun getPage2Data(): ChartDataSet {
        // The title joins two localized strings with a single space. It is built when the flow is
        // created, not when it is collected.
        val title = stringProvider.getString(R.string.best_time_usage) + " " +
                stringProvider.getString(R.string.call)
        // This resolves to a two-argument getPage2Data that takes the collector and the title, not
        // to this no-argument function, so there is no recursion.
        return flow { getPage2Data(this, title) }
    }

    /**
     * Returns a flow that emits chart states for each chart on page 3.
     *
     * The flow includes states for the following charts:
     *   - Failed Calls
     */
    private fun getPage3Data(leads: String, contacts: String): ChartDataSet = flow {
        // The Fetching, Error and Success states for this chart all use this id, title and
        // DonutHeatmap type.
        val failedCallsKey = "FailedCalls"
        val failedCallsTitle = stringProvider.getString(R.string.failed_calls)

        // Fetching is emitted before the repository call, so the collector has a placeholder while
        // the request runs.
        emit(
            ChartState.Fetching(
                id = failedCallsKey,
                title = failedCallsTitle,
                category = category,
                type = ChartType.DonutHeatmap
            )
        )
        try {
            // Fetches failed call activity for all modules over the duration set in the
            // constructor.
            val failedActivitiesSummary = repository.getFailedActivitiesSummary(
                communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS,
                module = CommonUtil.BestTimeAnalytics.Module.ALL,
                duration = duration
            )
            // When the data is judged insufficient, a NO_DATA error replaces the chart and
            // failedCallsUseCase is never called.
            if (isFailedActivitiesDataInSufficient(failedActivitiesSummary)) {
                emit(
                    ChartState.Error(
                        id = failedCallsKey,
                        title = failedCallsTitle,
                        category = category,
                        type = ChartType.DonutHeatmap,
                        exception = BTAException.NO_DATA
                    )
                )
            } else {
                // The chart is built from the fetched summary and the resolved lead and contact
                // labels.
                emit(
                    ChartState.Success(
                        id = failedCallsKey,
                        title = failedCallsTitle,
                        category = category,
                        type = ChartType.DonutHeatmap,
                        chart = callsUseCase.failedCallsUseCase(leadModuleName = leads, contactModuleName = contacts, failedActivitiesSummary = failedActivitiesSummary)

                    )
                )
            }
        } catch (e: ZCRMException) {
            // Only ZCRMException is caught here and mapped through getException; any other
            // exception leaves this flow.
            emit(
                ChartState.Error(
                    id = failedCallsKey,
                    title = failedCallsTitle,
                    category = category,
                    type = ChartType.DonutHeatmap,
                    exception = e.getException()
                )
            )
        }
    }

    /**
     * Returns a flow that emits chart states for each chart on page 4.
     *
     * The flow includes states for the following charts:
     *   - Call Answer Rate
     *   - Calls Not Answered
     */
    private fun getPage4Data(): ChartDataSet = flow {
        val callAnswerRateKey = "CallAnswerRate"
        val callAnswerRateTitle = stringProvider.getString(R.string.call_answer_rate_title)

        val callsNotAnsweredKey = "CallsNotAnswered"
        val callsNotAnsweredTitle = stringProvider.getString(R.string.call_not_answered)

        // Both Fetching states are emitted before any loading starts, so both charts show as
        // pending together.
        emit(
            ChartState.Fetching(
                id = callAnswerRateKey,
                title = callAnswerRateTitle, category = category, type = ChartType.Bar
            )
        )

        emit(
            ChartState.Fetching(
                id = callsNotAnsweredKey,
                title = callsNotAnsweredTitle, category = category, type = ChartType.Bar
            )
        )
        // Inside supervisorScope, a failing child coroutine does not cancel its siblings, so one
        // chart's failure cannot cancel the other. The scope also waits for all children before
        // the flow completes. The scope and the outer flow collector go to a two-argument
        // getPage4Data overload.
        supervisorScope {
            getPage4Data(this, this@flow)
        }
    }

    /**
     * Returns a flow that emits chart states for each chart on page 5.
     *
     * The flow includes states for the following charts:
     *   - Failed Calls Segmentation - Lead
     *   - Failed Calls Segmentation - Contact
     */
    private fun getPage5Data(leads: String, contacts: String): ChartDataSet = flow {
        val failedCallsSegmentationLeadKey = "FailedCallsSegmentationLead"
        // The module label is inserted into one shared format string, so the two titles differ
        // only by label.
        val failedCallsSegmentationLeadTitle =
            stringProvider.getString(R.string.failed_call_segmentation_module, leads)

        val failedCallsSegmentationContactKey = "FailedCallsSegmentationContact"
        val failedCallsSegmentationContactTitle = stringProvider.getString(
            R.string.failed_call_segmentation_module,
            contacts
        )

        // As on page 4, both segmentation charts are marked as fetching before any data is
        // requested.
        emit(
            ChartState.Fetching(
                id = failedCallsSegmentationLeadKey,
                title = failedCallsSegmentationLeadTitle,
                category = category, type = ChartType.Bar
            )
        )
        emit(
            ChartState.Fetching(
                id = failedCallsSegmentationContactKey,
                title = failedCallsSegmentationContactTitle,
                category = category, type = ChartType.Bar
            )
        )
        // Runs under supervisorScope so the lead and contact segmentation work can fail
        // independently. This use case instance is passed explicitly along with both labels.
        supervisorScope {
            emitPage5Data(this@GetCallsDataUseCase, leads, contacts)
        }
    }

    /**
     * Returns a cold flow that emits the state of all charts on pages 1 to 5,
     * fetching different data depending on the specified page number using the `key`.
     *
     * @param key The page number to fetch the chart data for. Must be between 1 and 5.
     * @return A cold flow emitting chart states for the specified page.
     */
    override suspend operator fun invoke(key: Int): ChartDataSet = flow {
        // The try covers both the module lookup and the collection of the chosen page flow.
        try {
            val modules = repository.getModules()

            // Takes the plural label of the first module whose API name matches, or the literal
            // name when none matches. For example, a Leads module labelled "Prospects" gives leads
            // = "Prospects"; with no Leads module, leads = "Leads".
            val leads = modules.filter { it.apiName == "Leads" }.let {
                if (it.isNotEmpty()) it[0].pluralLabel else "Leads"
            }
            val contacts = modules.filter { it.apiName == "Contacts" }.let {
                if (it.isNotEmpty()) it[0].pluralLabel else "Contacts"
            }

            // The key checks are independent ifs and at most one matches. Any key outside 1 to 5
            // still calls getModules, then completes without emitting.
            if (key == 1) {
                emitAll(getPage1Data(leads, contacts))
            }

            if (key == 2) {
                emitAll(getPage2Data())
            }

            if (key == 3) {
                emitAll(getPage3Data(leads, contacts))
            }

            if (key == 4) {
                emitAll(getPage4Data())
            }

            if (key == 5) {
                emitAll(getPage5Data(leads, contacts))
            }
        } catch (e: ZCRMException) {
            // A single error state with an empty id and title and type ChartType.Error stands in
            // for the whole page when a ZCRMException reaches this catch.
            emit(
                ChartState.Error(
                    id = "",
                    title = "",
                    category = category,
                    type = ChartType.Error,
                    exception = e.getException()
                )
            )
        }
    }
}
