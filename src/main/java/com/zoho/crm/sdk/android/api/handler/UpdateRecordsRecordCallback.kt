/*
 * On completion, appends the record given at construction rather than the argument, so the list
 * holds the same instance that UpdateRecordsEntityCallback stores as data. On failure, it logs and
 * rethrows to the caller.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.util.ArrayList

internal class UpdateRecordsRecordCallback (private val updatedRecords: ArrayList<ZCRMRecord>, private val updatedRecord: ZCRMRecord): ResponseCallback<ZCRMRecord> {
    override fun completed(zcrmRecord: ZCRMRecord) {
        updatedRecords.add(updatedRecord)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        throw exception
    }
}
