/*
 * Converts an upload transfer task that reports only a response into the caller's task that also
 * receives the uploaded file's id, taken from the response's "data" field. Failures are logged
 * before forwarding, and progress values pass through untouched.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class EmailAPIHandlerUploadAttachmentTask(private val fileWithDataTransferTask: FileWithDataTransferTask<APIResponse, String>) : FileTransferTask<APIResponse> {

    override fun onCompletion(response: APIResponse) {
        // Unlike the cleanup variant, no local file is deleted here, so any temporary copy remains
        // the caller's to manage.
        val fileId = response.responseJSON.getString("data")
        fileWithDataTransferTask.onCompletion(response, fileId)
    }

    override fun onFailure(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fileWithDataTransferTask.onFailure(exception)
    }

    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        fileWithDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
