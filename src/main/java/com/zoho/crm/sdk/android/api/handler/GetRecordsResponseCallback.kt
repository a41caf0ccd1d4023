/*
 * Stores the records request result for the get-records flow in shared Ref holders, the response
 * on success and the exception on failure. It leaves the dispatch group either way, so the next
 * step reads the holders once the group is released.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.jvm.internal.Ref

internal class GetRecordsResponseCallback(
    private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
    private val dispatchGroup: DispatchGroup,
    private val entityException: Ref.ObjectRef<ZCRMException?>
): ResponseCallback<BulkAPIResponse> {
    override fun completed(response: BulkAPIResponse) {
        recordsResponse.element = response
        dispatchGroup.leave()
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        entityException.element = exception
        dispatchGroup.leave()
    }
}
