/*
 * Collects records that are built one at a time into a shared list, and passes any failure
 * straight to the caller's DataCallback.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

internal class GetRecordsRecordCallback(
    private val recordsList: ArrayList<ZCRMRecord>,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>
): ResponseCallback<ZCRMRecord> {
    /**
     * This only appends and never calls dataCallback, so whoever owns recordsList must report the
     * finished list.
     */
    override fun completed(zcrmRecord: ZCRMRecord) {
        recordsList.add(zcrmRecord)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
