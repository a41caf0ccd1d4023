package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

/**
 * On failure fieldList stays as it was and the exception is kept for whatever runs after the group
 * empties. Each path leaves once.
 */
internal class GetRecordsFieldsCallback(
    private val fieldList: Ref.ObjectRef<List<ZCRMField>?>,
    private val dispatchGroup: DispatchGroup,
    private val fieldsException: Ref.ObjectRef<ZCRMException?>
): DataCallback<BulkAPIResponse, List<ZCRMField>> {
    override fun completed(response: BulkAPIResponse, fields: List<ZCRMField>) {
        fieldList.element = fields
        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fieldsException.element = exception
        dispatchGroup.leave()
    }
}
