/*
 * Fetches email segmentation analytics for the Leads module over the use case's duration.
 * emitEmailSegmentationFailures awaits it alongside the Contacts fetch and uses it for the lead
 * chart.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics

internal suspend fun GetEmailsDataUseCase.segmentationAnalyticsLeadsResult(): ZCRMBTASegmentationAnalytics {
    return repository.getSegmentationAnalytics(
        communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS,
        module = CommonUtil.BestTimeAnalytics.Module.LEADS,
        duration = duration
    )
}
