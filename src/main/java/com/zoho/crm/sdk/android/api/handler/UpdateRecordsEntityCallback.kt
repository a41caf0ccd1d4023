/*
 * Turns the bulk update response into updated records once field metadata is loaded. Each entity
 * response with status "success" gets a new record built from its details; that record is stored
 * as the response's data and appended to the result list, while any other status gets null data.
 * dataCallback receives the response and the list, and JSONException or ZCRMException raised while
 * parsing becomes a failure.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse.EntityResponse
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

internal class UpdateRecordsEntityCallback (private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>, private val handler: MassEntityAPIHandler, private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>): ResponseCallback<List<ZCRMField>> {
    override fun completed(response: List<ZCRMField>) {
        try {
            recordsResponse.element!!.let {
                val entityResponses: ArrayList<EntityResponse>? = it.entityResponses
                val recordsList: ArrayList<ZCRMRecord> = ArrayList()
                // The list follows response order and skips failed entries. For example, with
                // three responses where the second failed, the list holds two records, while all
                // three responses still have their data set.
                for (entityResponse in entityResponses!!) {
                    if ("success" == entityResponse.status) {
                        val recordJO: JSONObject = entityResponse.responseJSON.getJSONObject("details")
                        val updatedRecord: ZCRMRecord = ZCRMRecord(handler.module.apiName)
                        updatedRecord.id = recordJO.getString("id").toLong()
                        EntityAPIHandler(handler.module.apiName).setRecordDetails(
                            updatedRecord,
                            recordJO,
                            UpdateRecordsRecordCallback(recordsList, updatedRecord)
                        )
                        entityResponse.data = updatedRecord
                    } else {
                        entityResponse.data = null
                    }
                }
                dataCallback.completed(it, recordsList)
            }
        } catch (e : JSONException) {
            ZCRMLogger.logError(e)
            dataCallback.failed(ZCRMSDKException(e))
        } catch (e : ZCRMException) {
            // UpdateRecordsRecordCallback.failed rethrows its exception; if setRecordDetails calls
            // it during the loop, the exception is caught here and the whole update fails.
            ZCRMLogger.logError(e)
            dataCallback.failed(e)
        }
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(ZCRMSDKException(exception))
    }
}
