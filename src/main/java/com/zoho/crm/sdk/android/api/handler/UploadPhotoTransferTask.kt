/*
 * Wraps a caller's file transfer task without touching any file. Completion and progress pass
 * straight through, while failures are printed and logged before being forwarded.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * UploadPhotoTransferTask is used to handle the response or exception that may occur when UploadPhoto API is executed.
 * */
internal class UploadPhotoTransferTask(val fileTransferTask: FileTransferTask<APIResponse>) : FileTransferTask<APIResponse>
{

    override fun onCompletion(response: APIResponse) {
        fileTransferTask.onCompletion(response)
    }

    override fun onFailure(exception: ZCRMException) {
        // The stack trace is printed in addition to being sent to the SDK logger, and then the
        // same exception object reaches the caller.
        exception.printStackTrace()
        ZCRMLogger.logError(exception)
        fileTransferTask.onFailure(exception)

    }

    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        fileTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
