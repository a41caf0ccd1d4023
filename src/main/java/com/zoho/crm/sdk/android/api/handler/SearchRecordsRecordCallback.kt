/*
 * Adds each parsed search record to the shared list whose size SearchRecordsFieldsCallback checks
 * after every entry. A failure is logged and sent straight to dataCallback.failed, and nothing is
 * added, which leaves the list one entry short.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.util.ArrayList

internal class SearchRecordsRecordCallback (private val recordsList: ArrayList<ZCRMRecord>,private val dataCallback: DataCallback<BulkAPIResponse,List<ZCRMRecord>>): ResponseCallback<ZCRMRecord> {
    override fun completed(zcrmRecord: ZCRMRecord) {
        recordsList.add(zcrmRecord)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
