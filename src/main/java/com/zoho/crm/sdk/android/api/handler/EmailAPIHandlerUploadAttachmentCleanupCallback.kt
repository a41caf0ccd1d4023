/*
 * Wraps an upload's data callback so the local file is removed once the request ends. The caller
 * then receives either the id from the response's "data" field or the logged exception.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.File

// Deletes the uploaded file once the request has finished, whether it succeeded or failed
class EmailAPIHandlerUploadAttachmentCleanupCallback(private val file: File, private val dataCallback: DataCallback<APIResponse, String>) : ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        // Deletion runs before the id is read, so the file is removed even if reading the id
        // throws.
        if(file.exists()) { file.delete() }
        val fileId = response.responseJSON.getString("data")
        dataCallback.completed(response, fileId)
    }

    override fun failed(exception: ZCRMException) {
        if(file.exists()) { file.delete() }
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
