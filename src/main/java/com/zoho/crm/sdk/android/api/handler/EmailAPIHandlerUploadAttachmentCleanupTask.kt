/*
 * Adapts an upload transfer task that reports only a response to a caller's task that also expects
 * the uploaded file's id. Completion and failure both remove the local file first. Completion then
 * reads the id from the response's "data" field, and progress is forwarded unchanged.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.File

// Deletes the uploaded file once the transfer has finished, whether it succeeded or failed
class EmailAPIHandlerUploadAttachmentCleanupTask(private val file: File, private val fileWithDataTransferTask: FileWithDataTransferTask<APIResponse, String>) : FileTransferTask<APIResponse> {

    override fun onCompletion(response: APIResponse) {
        // Cleanup runs before the id lookup, so the local copy is already deleted even if the
        // "data" field cannot be read.
        if(file.exists()) { file.delete() }
        val fileId = response.responseJSON.getString("data")
        fileWithDataTransferTask.onCompletion(response, fileId)
    }

    override fun onFailure(exception: ZCRMException) {
        if(file.exists()) { file.delete() }
        ZCRMLogger.logError(exception)
        fileWithDataTransferTask.onFailure(exception)
    }

    /**
     * Progress reporting does not touch the file, so no cleanup happens here.
     */
    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        fileWithDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
