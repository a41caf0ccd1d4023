/*
 * Appends each built record to a shared list. FieldsLoadedCallback compares this list's size with
 * its loop index to notice a failed record. On failure it calls ZCRMLogger.logError and fails the
 * caller's data callback.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

internal class RecordDetailsCallback(
    private val recordsList: ArrayList<ZCRMRecord>,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>
) : ResponseCallback<ZCRMRecord> {

    override fun completed(zcrmRecord: ZCRMRecord) {
        recordsList.add(zcrmRecord)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
