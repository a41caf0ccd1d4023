/*
 * Turns a file response into a two-argument data callback for a single attachment download, and
 * logs any failure before forwarding it.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.InputStream

class EmailAPIHandlerDownloadAttachmentCallback(private val dataCallback: DataCallback<FileAPIResponse, InputStream>) : ResponseCallback<FileAPIResponse> {

    override fun completed(response: FileAPIResponse) {
        // The stream is taken from the response itself, so the caller gets the content alongside
        // the response metadata.
        dataCallback.completed(response, response.getFileAsStream())
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
