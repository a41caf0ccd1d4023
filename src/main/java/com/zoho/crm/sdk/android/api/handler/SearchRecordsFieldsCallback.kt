package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import org.json.JSONArray
import org.json.JSONObject

internal class SearchRecordsFieldsCallback (
    private val recordsArray: JSONArray,
    private val handlerCallback: MassEntityAPIHandler,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
    private val response : BulkAPIResponse,
    private val recordsList : ArrayList <ZCRMRecord>
): ResponseCallback<List<ZCRMField>> {
    /**
     * Every entry in recordsArray is parsed with the updated field map, and records are appended
     * in array order; the first entry that fails ends the search with that failure.
     */
    override fun completed(updatedFields: List<ZCRMField>) {
        for (index in 0 until recordsArray.length()) {
            val recordJO : JSONObject = recordsArray.getJSONObject(index)
            EntityAPIHandler(handlerCallback.module.apiName, CommonUtil.getFieldVsApinameMap(updatedFields)).setRecordDetails(
                recordJO,
                SearchRecordsRecordCallback(recordsList ,dataCallback)
            )
            // A record that failed has been reported through dataCallback.failed; stop there.
            if (recordsList.size <= index) return
        }
        // Reported once, after every entry in recordsArray has been parsed.
        dataCallback.completed(response, recordsList)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
