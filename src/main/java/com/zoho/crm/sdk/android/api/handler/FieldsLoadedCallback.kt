package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.jvm.internal.Ref

import org.json.JSONArray

internal class FieldsLoadedCallback(
    private val recordsArray: JSONArray,
    private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>,
    private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
    private val recordsList: ArrayList<ZCRMRecord>,
    private val moduleName: String
) : ResponseCallback<List<ZCRMField>> {

    /**
     * Builds a record from each element of recordsArray in order, then reports the accumulated
     * list; the first element that fails ends it with that failure.
     */
    override fun completed(updatedFields: List<ZCRMField>) {
        (0 until recordsArray.length()).asSequence().map(RecordJsonAccessor(recordsArray)).forEachIndexed { index, recordJSON ->
            // The field-name map is rebuilt from updatedFields for every record.
            EntityAPIHandler(moduleName, CommonUtil.getFieldVsApinameMap(updatedFields)).setRecordDetails(
                recordJSON,
                RecordDetailsCallback(recordsList, dataCallback)
            )
            // A record that failed has been reported through dataCallback.failed; stop there.
            if (recordsList.size <= index) return
        }
        // RecordsLoadedAction creates this callback only inside a non-null recordsResponse check,
        // so the assertion holds.
        dataCallback.completed(recordsResponse.element!!, recordsList)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
