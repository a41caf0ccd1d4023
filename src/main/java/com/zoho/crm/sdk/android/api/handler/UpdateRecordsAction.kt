/*
 * Runs once the update request and the field fetch have both left their dispatch group, with their
 * results and exceptions held in shared Ref holders. With no exceptions and both results present,
 * it passes the request data and fields to getFields, whose UpdateRecordsEntityCallback builds the
 * updated records. Otherwise the entity exception is reported ahead of the fields exception.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class UpdateRecordsAction(private val entityException: Ref.ObjectRef<ZCRMException?>, private val fieldsException: Ref.ObjectRef<ZCRMException?>, private val fieldList: Ref.ObjectRef<List<ZCRMField>?>, private val dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRecord>>, private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>, private val handler: MassEntityAPIHandler, private val data: JSONObject): () -> Unit {
    override fun invoke() {
        if (entityException.element == null && fieldsException.element == null) {
            if (fieldList.element != null) {
                recordsResponse.element?.let {
                    EntityAPIHandler(handler.module.apiName).getFields(
                        data,
                        fieldList.element!!,
                        UpdateRecordsEntityCallback(recordsResponse, handler, dataCallback)
                    )
                }
            }
        } else if (entityException.element != null) {
            // When both requests failed, only the entity exception reaches dataCallback.
            dataCallback.failed(entityException.element!!)
        } else {
            dataCallback.failed(fieldsException.element!!)
        }
    }
}
