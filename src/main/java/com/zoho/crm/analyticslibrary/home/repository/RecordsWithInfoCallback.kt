/*
 * Turns one record page into ZCRMRecordDetails by pairing the records with the response info.
 * recordCount starts at 0 and is filled in later by the repository. A failure resumes as an
 * exception, and each outcome is logged before resuming.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation

internal class RecordsWithInfoCallback(private val continuation: Continuation<HomepageRepository.ZCRMRecordDetails>): DataCallback<BulkAPIResponse, List<ZCRMRecord>>{
    override fun completed(response: BulkAPIResponse, records: List<ZCRMRecord>) {
        AnalyticsLogger.logSuccessOf("getRecords")
        continuation.resumeWith(Result.success(HomepageRepository.ZCRMRecordDetails(records,response.info)))
    }

    override fun failed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        continuation.resumeWith(Result.failure(exception))
    }
}
