/*
 * Wraps a caller's ResponseCallback for a BulkAPIResponse. A successful bulk response is forwarded
 * unchanged; on failure the exception goes to ZCRMLogger.logError and is then handed to the
 * caller.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

internal class AddRelationsResponseCallback(private val responseCallback: ResponseCallback<BulkAPIResponse>) :
    ResponseCallback<BulkAPIResponse> {

    override fun completed(response: BulkAPIResponse) {
        responseCallback.completed(response)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        responseCallback.failed(exception)
    }
}
