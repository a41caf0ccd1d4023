/*
 * Completes the caller's data callback with the FileAPIResponse and the stream from its
 * getFileAsStream. Failures go to ZCRMLogger.logError and are then passed on to dataCallback.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import java.io.InputStream

internal class DownloadAttachmentResponseCallback(private val dataCallback: DataCallback<FileAPIResponse, InputStream>) :
    ResponseCallback<FileAPIResponse> {
    override fun completed(response: FileAPIResponse) {

        dataCallback.completed(response, response.getFileAsStream())
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        dataCallback.failed(exception)
    }
}
