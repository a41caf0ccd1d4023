/*
 * Requests one page of a module's records, writing the BulkAPIResponse or the ZCRMException into
 * the caller's refs.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

// Loads a page of records into the given ref, or stores the failure in zcrmException
internal suspend fun getCustomViewDataRecords(
    zcrmRecordDetails: Ref.ObjectRef<BulkAPIResponse?>,
    moduleApiName: String,
    resourceId: Long,
    zcrmException: Ref.ObjectRef<ZCRMException?>,
    nextPageToken: String?
) {
    try {
        val param = ZCRMQuery.Companion.GetRecordParams()
        // pageToken is set only for a non-null token. With null, the new GetRecordParams is sent
        // with its default pageToken.
        nextPageToken?.let {
            param.pageToken = it
        }
        zcrmRecordDetails.element = HomepageRepository.getRecordsWithInfo(
            moduleApiName,
            resourceId,
            param
        )
    } catch (e: ZCRMException) {
        // The records ref is left untouched here, so callers should check zcrmException before
        // reading zcrmRecordDetails.
        zcrmException.element = e
    }
}
