/*
 * Fetches email segmentation analytics for the Contacts module from the repository over the use
 * case's duration.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics

internal suspend fun GetEmailsDataUseCase.segmentationAnalyticsContactsResult(): ZCRMBTASegmentationAnalytics {
    // Any exception from the repository propagates to the caller.
    return repository.getSegmentationAnalytics(
        communicationMedium = CommonUtil.BestTimeAnalytics.CommunicationMedium.EMAILS,
        module = CommonUtil.BestTimeAnalytics.Module.CONTACTS,
        duration = duration
    )
}
