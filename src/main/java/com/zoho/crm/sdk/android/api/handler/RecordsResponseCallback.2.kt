package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.DispatchGroup
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import kotlin.jvm.internal.Ref

internal class RecordsResponseCallback(
    private val recordsResponse: Ref.ObjectRef<BulkAPIResponse?>,
    private val dispatchGroup: DispatchGroup,
    private val entityException: Ref.ObjectRef<ZCRMException?>
) : ResponseCallback<BulkAPIResponse> {

    /**
     * Stores the response before leaving the group so RecordsLoadedAction sees it when it runs.
     */
    override fun completed(response: BulkAPIResponse) {
        recordsResponse.element = response
        dispatchGroup.leave()
    }

    /**
     * Failure still leaves the group so RecordsLoadedAction runs and reports the stored error.
     */
    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        entityException.element = exception
        dispatchGroup.leave()
    }
}
