/*
 * Returns segmentation analytics for calls to contacts over the use case's duration straight from
 * the repository, with no state emission or exception mapping, so repository errors reach the
 * caller.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics

internal suspend fun GetCallsDataUseCase.segmentationAnalyticsContactsResult(): ZCRMBTASegmentationAnalytics {
    return repository.getSegmentationAnalytics(CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS, CommonUtil.BestTimeAnalytics.Module.CONTACTS, duration)
}
