/*
 * Bridges a download task that reports the saved file's path to a caller's task that expects an
 * InputStream. On completion it opens the file at that path. Failures are logged and then
 * forwarded, and progress updates pass straight through.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class EmailAPIHandlerDownloadAllAttachementsTaskCallback(private val fileWithDataTransferTask: FileWithDataTransferTask<FileAPIResponse, InputStream>) : FileWithDataTransferTask<FileAPIResponse, String> {

    // zcrmEntity is the path of the downloaded file
    override fun onCompletion(response: FileAPIResponse, zcrmEntity: String) {
        // If no file exists at this path, the FileInputStream constructor throws, and the wrapped
        // task's onCompletion is not reached.
        val fis = FileInputStream(File(zcrmEntity))
        fileWithDataTransferTask.onCompletion(response, fis)
    }

    override fun onFailure(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        fileWithDataTransferTask.onFailure(exception)
    }

    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double) {
        fileWithDataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
