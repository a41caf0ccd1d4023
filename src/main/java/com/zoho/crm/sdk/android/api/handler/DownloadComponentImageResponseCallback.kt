/*
 * Adapts a file download for the caller. On success it passes the response together with its
 * content as an InputStream. On failure it logs the error and passes it on.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.InputStream

class DownloadComponentImageResponseCallback(private val dataCallback: DataCallback<FileAPIResponse, InputStream>) :
    ResponseCallback<FileAPIResponse> {
    override fun completed(response: FileAPIResponse) {
        dataCallback.completed(response,response.getFileAsStream())
    }

    override fun failed(exc: ZCRMException) {
        ZCRMLogger.logError(exc)
        dataCallback.failed(exc)
    }
}
