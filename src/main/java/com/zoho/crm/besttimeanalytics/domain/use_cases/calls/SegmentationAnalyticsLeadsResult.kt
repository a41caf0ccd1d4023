/*
 * Requests call-medium segmentation analytics for the leads module over the use case's duration
 * from its repository.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics

internal suspend fun GetCallsDataUseCase.segmentationAnalyticsLeadsResult(): ZCRMBTASegmentationAnalytics =
    repository.getSegmentationAnalytics(
        CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS,
        CommonUtil.BestTimeAnalytics.Module.LEADS,
        duration
    )
