/*
 * Stores the field list, or the error from fetching it, in shared reference cells for a single
 * custom-view fetch. It then calls leave() on the DispatchGroup on either path, so the wait on the
 * group does not stall.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

class GetCustomViewFieldsCallback(
    private val fieldList: Ref.ObjectRef<Any?>,
    private val dispatchGroup: DispatchGroup,
    private val fieldsException: Ref.ObjectRef<Any?>
) :
    DataCallback<BulkAPIResponse, List<ZCRMFieldDelegate>> {
    override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMFieldDelegate>) {
        fieldList.element = zcrmentity
        dispatchGroup.leave()
    }

    /**
     * Logging and storing come before leave(), so the cell is filled by the time the group is
     * signalled.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fieldsException.element = exception
        dispatchGroup.leave()
    }
}
