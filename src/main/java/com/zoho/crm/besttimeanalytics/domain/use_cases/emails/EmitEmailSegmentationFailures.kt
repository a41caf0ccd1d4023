/*
 * Emits two failed-email segmentation charts, one for leads and one for contacts, each titled with
 * its module label. Segmentation analytics for both modules are fetched concurrently in the given
 * scope. Only after both have arrived is the lead flow from getFailedEmailSegmentation emitted,
 * followed by the contact flow. Both flows use the same failedEmailSegmentationUseCase. A caught
 * ZCRMException is reported as an Error on both chart ids, so both modules show a failure even
 * when only one request failed.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun GetEmailsDataUseCase.emitEmailSegmentationFailures(
    scope: CoroutineScope,
    collector: FlowCollector<ChartState>,
    leadsLabel: String,
    contactsLabel: String

) {
    try {
        // Both fetches are launched before either await, so they overlap. An exception from either
        // one is rethrown at its await and lands in the catch.
        val deferredSegmentationAnalyticsLeads = scope.async {
            segmentationAnalyticsLeadsResult()
        }
        val deferredSegmentationAnalyticsContacts = scope.async {
            segmentationAnalyticsContactsResult()
        }
        val segmentationAnalyticsLeads = deferredSegmentationAnalyticsLeads.await()
        val segmentationAnalyticsContacts = deferredSegmentationAnalyticsContacts.await()

        // emitAll suspends until the lead flow completes, so every lead state reaches the
        // collector before any contact state.
        collector.emitAll(
            getFailedEmailSegmentation(
                id = "FailedEmailsSegmentationLead",
                title = stringProvider.getString(
                    R.string.failed_email_segmentation_module,
                    leadsLabel
                ),
                moduleName = leadsLabel,
                segmentationAnalytics = segmentationAnalyticsLeads,
                failedEmailSegmentationUseCase = emailsUseCase.failedEmailSegmentationUseCase
            )
        )
        collector.emitAll(
            getFailedEmailSegmentation(
                id = "FailedEmailsSegmentationContact",
                title = stringProvider.getString(
                    R.string.failed_email_segmentation_module,
                    contactsLabel
                ),
                moduleName = contactsLabel,
                segmentationAnalytics = segmentationAnalyticsContacts,
                failedEmailSegmentationUseCase = emailsUseCase.failedEmailSegmentationUseCase
            )
        )
    } catch (e: ZCRMException) {
        // The exception is converted once and shared, so both Error states carry the same
        // exception and keep the same ids and titles as the success path.
        val bTAException = e.getException()
        collector.emit(
            ChartState.Error(
                id = "FailedEmailsSegmentationLead",
                title = stringProvider.getString(
                    R.string.failed_email_segmentation_module,
                    leadsLabel
                ),
                category = category,
                type = ChartType.Bar,
                exception = bTAException
            )
        )
        collector.emit(
            ChartState.Error(
                id = "FailedEmailsSegmentationContact",
                title = stringProvider.getString(
                    R.string.failed_email_segmentation_module,
                    contactsLabel
                ),
                category = category,
                type = ChartType.Bar,
                exception = bTAException
            )
        )
    }
}
