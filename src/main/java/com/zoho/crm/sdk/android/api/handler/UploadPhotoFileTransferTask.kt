/*
 * Wraps a caller's file transfer task so that the given file is deleted once the upload ends,
 * whether it succeeds or fails, while progress updates pass through untouched.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import java.io.File

/**
 * UploadPhotoFileTransferTask is used to handle the response or exception that may occur when UploadPhoto API is executed.
 * */
internal class UploadPhotoFileTransferTask(val file: File, val fileTransferTask: FileTransferTask<APIResponse>) : FileTransferTask<APIResponse>
{
    override fun onCompletion(response: APIResponse) {
        // The exists check skips cleanup when the file is already gone, and the result of delete
        // is ignored, so the caller is told either way.
        if(file.exists())
        {
            file.delete()
        }
        fileTransferTask.onCompletion(response)
    }

    override fun onFailure(exception: ZCRMException) {
        // Cleanup runs before logging and forwarding, so the caller sees the failure only after
        // the file is removed.
        if(file.exists())
        {
            file.delete()
        }
        ZCRMLogger.logError(exception)
        fileTransferTask.onFailure(exception)
    }

    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        fileTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
