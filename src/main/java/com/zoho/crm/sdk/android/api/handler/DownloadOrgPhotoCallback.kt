package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.InputStream

/**
 * Adapts a ResponseCallback to a DataCallback by passing the response together with its own
 * fileAsStream.
 */
internal class DownloadOrgPhotoCallback(
    private val dataCallback: DataCallback<FileAPIResponse, InputStream>
): ResponseCallback<FileAPIResponse> {

    /**
     * This method triggers when success response is returned by server.
     * @param response Response containing success data.
     */
    override fun completed(response: FileAPIResponse)
    {
        // The stream comes from the response itself, so no file is opened here.
        dataCallback.completed(response, response.getFileAsStream())
    }

    /**
     * This method triggers when any failure occurs.
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException) {
        ZCRMLogger.logError(e)
        dataCallback.failed(e)
    }

}
