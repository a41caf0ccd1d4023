/*
 * Wraps another file transfer task. Completion, with its string entity, and every progress update
 * are forwarded unchanged, and each failure is logged before being passed on.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

class DownloadComponentImageTaskCallback(private val fileDataTransferTask: FileWithDataTransferTask<FileAPIResponse, String>) :
    FileWithDataTransferTask<FileAPIResponse, String> {
    override fun onCompletion(response: FileAPIResponse, zcrmEntity: String) {
        fileDataTransferTask.onCompletion(response, zcrmEntity)
    }

    override fun onFailure(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fileDataTransferTask.onFailure(exception)
    }

    /**
     * bytesWritten, contentLength and percentage reach the wrapped task exactly as received.
     */
    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        fileDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
