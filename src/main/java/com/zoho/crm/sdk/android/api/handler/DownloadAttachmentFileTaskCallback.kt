/*
 * Adapts a download task that reports a file path into one that reports an InputStream. On
 * completion it opens that path as a FileInputStream for the wrapped task. Failures are sent to
 * ZCRMLogger.logError and passed on, and progress values are relayed unchanged.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

internal class DownloadAttachmentFileTaskCallback(private val fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse, InputStream>) :
    FileWithDataTransferTask<FileAPIResponse, String> {
    /**
     * If the path does not name a readable file, FileInputStream throws here instead of reaching
     * onFailure. The opened stream is not closed in this class.
     */
    override fun onCompletion(response: FileAPIResponse, zcrmEntity: String) {

        // zcrmEntity is the path of the downloaded file
        fileWithDataTransferTask.onCompletion(response, FileInputStream(File(zcrmEntity)))
    }

    override fun onFailure(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fileWithDataTransferTask.onFailure(exception)
    }

    override fun onProgressUpdate(
        bytesWritten: Long,
        contentLength: Long,
        percentage: Double
    ) {
        fileWithDataTransferTask.onProgressUpdate(
            bytesWritten,
            contentLength,
            percentage
        )
    }
}
