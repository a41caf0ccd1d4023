/*
 * Runs after a records request and a fields request have both reported into shared Ref holders,
 * and merges them into one result for dataCallback. When neither request failed and both fields
 * and a response exist, it reads the record array under handler.jsonRootKey. It then resolves
 * fields through EntityAPIHandler.getFields and lets FieldsLoadedCallback build each record.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONException

// Runs once the records and fields requests have both finished
internal class RecordsLoadedAction(
    private val entityException: Ref.ObjectRef<ZCRMException?>,
    private val fieldsException: Ref.ObjectRef<ZCRMException?>,
    private val fieldList: Ref.ObjectRef<List<ZCRMField>?>,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
    private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
    private val handler: RelatedListAPIHandler,
    private val moduleName: String
) : () -> Unit {
    override fun invoke() {
        process()
    }

    private fun process() {
        if (entityException.element == null && fieldsException.element == null) {
            if (fieldList.element != null) {
                try {
                    recordsResponse.element?.let { response ->
                        val recordsList = ArrayList<ZCRMRecord>()
                        val responseJSON =
                            NullableJSONObject(response.responseJSON).optJSONArray(
                                handler.jsonRootKey,
                                JSONArray()
                            )
                        // Fields are resolved only from element 0, so the whole batch is built
                        // with that one record's field mapping.
                        if(responseJSON.length() > 0){
                            EntityAPIHandler(moduleName).getFields(
                                responseJSON.getJSONObject(0), fieldList.element!!,
                                FieldsLoadedCallback(responseJSON, dataCallback, recordsResponse, recordsList, moduleName)
                            )
                        }else{
                            // With zero records, the caller still gets a completion carrying the
                            // raw response and an empty list.
                            dataCallback.completed(recordsResponse.element!!, recordsList)
                        }
                    }
                } catch (jsonException: JSONException) {
                    // Any JSONException raised inside the try is logged and reported to the caller
                    // wrapped as a ZCRMSDKException.
                    ZCRMLogger.logError(jsonException)
                    dataCallback.failed(ZCRMSDKException(jsonException))
                }
            }
        } else if (entityException.element != null) {
            // The entity failure is checked first, so when both requests fail only the entity
            // exception reaches the caller.
            dataCallback.failed(entityException.element!!)
        } else {
            dataCallback.failed(fieldsException.element!!)
        }
    }
}
