/*
 * Turns an upload response into a data callback that carries the new file's id, read from the
 * response JSON. Failures are logged before they are forwarded.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class EmailAPIHandlerUploadAttachmentCallback(private val dataCallback: DataCallback<APIResponse, String>) : ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        // The id is the top-level "data" field, so a body whose data is "12345" yields fileId
        // "12345".
        val fileId = response.responseJSON.getString("data")
        dataCallback.completed(response, fileId)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
