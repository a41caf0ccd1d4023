/*
 * Fetches lead and contact segmentation analytics in parallel and emits two failed-call
 * segmentation bar charts into the flow collector, one per module. Both fetches start before
 * either is awaited, and the charts are emitted lead first, then contact. Any ZCRMException from
 * fetching or chart building turns into Error states for both chart ids, which share one
 * exception.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ChartState>.emitPage5Data(
    useCase: GetCallsDataUseCase,
    leads: String,
    contacts: String
) {
    // supervisorScope keeps a failed fetch from cancelling its sibling: the failure stays in its
    // Deferred and is rethrown by await, and the scope returns only after both fetches finish.
    supervisorScope {
        try {
            val fetchLeadSegmentationAnalyticsTask = async { useCase.segmentationAnalyticsLeadsResult() }
            val fetchContactSegmentationAnalyticsTask = async { useCase.segmentationAnalyticsContactsResult() }

            // Awaiting in this order only fixes which result is read first. A failure in the
            // contacts fetch still surfaces here, when its result is awaited.
            val leadAnalytics = fetchLeadSegmentationAnalyticsTask.await()
            val contactAnalytics = fetchContactSegmentationAnalyticsTask.await()

            // If building the contact chart throws a ZCRMException after this lead Success was
            // emitted, the catch still emits an Error for the lead id as well.
            emit(
                ChartState.Success(
                    id = "FailedCallsSegmentationLead",
                    title = useCase.stringProvider.getString(R.string.failed_call_segmentation_module, leads),
                    category = useCase.category,
                    type = ChartType.Bar,
                    chart = useCase.callsUseCase.failedCallSegmentationUseCase(leads, leadAnalytics)
                )
            )
            emit(
                ChartState.Success(
                    id = "FailedCallsSegmentationContact",
                    title = useCase.stringProvider.getString(R.string.failed_call_segmentation_module, contacts),
                    category = useCase.category,
                    type = ChartType.Bar,
                    chart = useCase.callsUseCase.failedCallSegmentationUseCase(contacts, contactAnalytics)
                )
            )
        } catch (e: ZCRMException) {
            // One converted exception feeds both Error states, so both charts report failure even
            // when only one module's fetch failed; exceptions other than ZCRMException are not
            // caught here.
            val exception = e.getException()

            emit(
                ChartState.Error(
                    id = "FailedCallsSegmentationLead",
                    title = useCase.stringProvider.getString(R.string.failed_call_segmentation_module, leads),
                    category = useCase.category,
                    type = ChartType.Bar,
                    exception = exception
                )
            )
            emit(
                ChartState.Error(
                    id = "FailedCallsSegmentationContact",
                    title = useCase.stringProvider.getString(R.string.failed_call_segmentation_module, contacts),
                    category = useCase.category,
                    type = ChartType.Bar,
                    exception = exception
                )
            )
        }
    }
}
