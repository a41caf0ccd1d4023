/*
 * Gathers field metadata for the deals flow. Fields are appended to the shared list, a failure is
 * kept in fieldsException, and the dispatch group is left in both cases.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

internal class GetDealsFieldsCallback(
    private val fieldList: Ref.ObjectRef<ArrayList<ZCRMField>>,
    private val dispatchGroup: DispatchGroup,
    private val fieldsException: Ref.ObjectRef<ZCRMException?>
): DataCallback<BulkAPIResponse, List<ZCRMField>> {
    override fun completed(response: BulkAPIResponse, fields: List<ZCRMField>) {
        // addAll appends rather than replaces, so existing entries stay and repeated calls add the
        // same fields again.
        fieldList.element.addAll(fields)
        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        // GetDealsRequestCallback checks this holder before it makes its request, so a stored
        // exception ends the flow at that point.
        fieldsException.element = exception
        dispatchGroup.leave()
    }
}
