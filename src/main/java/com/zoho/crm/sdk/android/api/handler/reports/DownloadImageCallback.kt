/*
 * Passes a file download on to a DataCallback. On success it pairs the response with its content
 * stream. On failure it logs the exception and then forwards it.
 */
package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.InputStream

/**
 * Gives the caller both the response and its file content, read from response.getFileAsStream().
 */
class DownloadImageCallback (private val dataCallback: DataCallback<FileAPIResponse, InputStream>):
    ResponseCallback<FileAPIResponse> {

    override fun completed(response: FileAPIResponse){
        // Nothing here reads or closes the stream, so the DataCallback that receives it owns
        // reading and closing it.
        dataCallback.completed(response, response.getFileAsStream())
    }

    override fun failed(exc: ZCRMException){
        ZCRMLogger.logError(exc)
        dataCallback.failed(exc)
    }

}
