package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Turns the downloaded file path into an InputStream for dataTransferTask; failures and progress
 * updates are forwarded unchanged.
 */
internal class DownloadFileTask(
    private val dataTransferTask: FileWithDataTransferTask<FileAPIResponse, InputStream>,
) : FileWithDataTransferTask<FileAPIResponse, String> {

    /**
     * This method triggers once the data is received and passes received data to the clients.
     * @param response Response containing success data.
     * @param zcrmEntity File path.
     */
    override fun onCompletion(response: FileAPIResponse, zcrmEntity: String)
    {
        // The stream is opened here on the file at zcrmEntity and handed over open; this class
        // never closes it, so the receiver owns it.
        dataTransferTask.onCompletion(response, FileInputStream(File(zcrmEntity)))
    }

    /**
     * This method triggers when there is a failure in receiving data.
     * @param e Exception containing error data
     */
    override fun onFailure(e: ZCRMException)
    {
        ZCRMLogger.logError(e)
        dataTransferTask.onFailure(e)
    }

    /**
     * This method triggers when there is any change in the data receiving process.
     * @param bytesWritten Bytes that has been downloaded so far
     * @param contentLength Total size of the content
     * @param percentage Percentage of the file downloaded
     */
    override fun onProgressUpdate(bytesWritten: Long, contentLength: Long, percentage: Double)
    {
        // Values pass through as given; percentage is not recomputed from bytesWritten and
        // contentLength.
        dataTransferTask.onProgressUpdate(bytesWritten, contentLength, percentage)
    }
}
