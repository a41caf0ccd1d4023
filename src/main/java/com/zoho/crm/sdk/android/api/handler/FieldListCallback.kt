/*
 * Stores the outcome of a fields request in shared Ref holders: the list on success, or the
 * exception on failure. It leaves the DispatchGroup in either case, so a later step can read
 * whichever holder was set.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.jvm.internal.Ref

internal class FieldListCallback(
    private val fieldList: Ref.ObjectRef<List<ZCRMField>?>,
    private val dispatchGroup: DispatchGroup,
    private val fieldsException: Ref.ObjectRef<ZCRMException?>
) : DataCallback<BulkAPIResponse, List<ZCRMField>> {

    override fun completed(response: BulkAPIResponse, fields: List<ZCRMField>) {
        fieldList.element = fields
        // The store comes before leave, so anything run after the group is left sees the field
        // list already set.
        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fieldsException.element = exception
        dispatchGroup.leave()
    }
}
