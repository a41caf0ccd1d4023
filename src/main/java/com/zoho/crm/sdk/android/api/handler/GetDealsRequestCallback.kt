/*
 * Runs after the field and tag lookups have filled their shared holders. It then either asks the
 * handler for the records of every kanban view column or reports the field failure. A failed tag
 * lookup is not checked here: tagsList stays as it was and the request still goes ahead.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMTag
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.jvm.internal.Ref

internal class GetDealsRequestCallback(
    private val fieldsException: Ref.ObjectRef<ZCRMException?>,
    private val handler: MassEntityAPIHandler,
    private val cvId: Long?,
    private val kanbanViewColumns: ArrayList<String>,
    private val recordParams: ZCRMQuery.Companion.GetRecordParams,
    private val fieldList: Ref.ObjectRef<ArrayList<ZCRMField>>,
    private val tagsList: Ref.ObjectRef<ArrayList<ZCRMTag>>,
    private val responseCallback: ResponseCallback<HashMap<String, Triple<BulkAPIResponse?, ArrayList<ZCRMRecord>?, ZCRMException?>>>
): () -> Unit {
    override fun invoke() {
        if (fieldsException.element == null) {
            // The lists are passed as they stand at this moment, so both lookups must have
            // finished before invoke runs. responseCallback later receives the per-column results
            // map.
            handler.getAllStageRecordsResponse(
                cvId,
                kanbanViewColumns,
                recordParams,
                fieldList.element,
                tagsList.element,
                responseCallback
            )
        } else {
            responseCallback.failed(fieldsException.element!!)
        }
    }
}
