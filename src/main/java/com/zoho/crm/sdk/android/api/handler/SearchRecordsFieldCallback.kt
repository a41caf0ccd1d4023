/*
 * Continues a record search once the module's fields are known. It pulls the record array from the
 * search response and passes the first record to EntityAPIHandler.getFields, whose callback then
 * parses every record. An empty or missing array completes at once with an empty list, and JSON
 * errors become ZCRMSDKException failures.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import org.json.JSONArray
import org.json.JSONException

internal class SearchRecordsFieldCallback(
    private val response: BulkAPIResponse,
    private val handler: MassEntityAPIHandler,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>
) : DataCallback<BulkAPIResponse, List<ZCRMField>> {
    override fun completed(fieldResponse: BulkAPIResponse, fieldList: List<ZCRMField>) {
        try {
            // Because optJSONArray is given a default array, a missing root key reads as zero
            // records instead of throwing.
            val recordsArray : JSONArray = NullableJSONObject(response.responseJSON).optJSONArray(handler.jsonRootKey, JSONArray())
            val recordsList : ArrayList<ZCRMRecord> = ArrayList()
            if (recordsArray.length() > 0) {
                // Only the first record goes to getFields; SearchRecordsFieldsCallback parses the
                // whole array afterwards.
                val recordJO= recordsArray.getJSONObject(0)
                EntityAPIHandler(handler.module.apiName).getFields(
                    recordJO,
                    fieldList,
                    SearchRecordsFieldsCallback(recordsArray, handler, dataCallback,response,recordsList)
                )
            } else {
                dataCallback.completed(response, recordsList)
            }
        } catch (e : JSONException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(ZCRMSDKException(e))
        }
    }

    override fun failed(exception: ZCRMException) {
        dataCallback.failed(exception)
    }
}
