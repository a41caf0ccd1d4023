/*
 * Adapts the SDK's stream-based photo callback to a byte-array handler: on success the whole
 * stream is read into memory on the calling thread, then the handler runs inside the fetcher's
 * main scope; failures are logged and forwarded in that same scope.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch
import java.io.InputStream

internal class ProfilePhotoCallback(
    private val fetcher: AnalyticsDataFetcher,
    private val responseHandler: ResponseCallback<ByteArray>,
): DataCallback<FileAPIResponse?, InputStream?> {
    override fun completed(
        response: FileAPIResponse?,
        intputStream: InputStream?
    ) {
        // A null stream throws here, before any handler call.
        val bytes = intputStream!!.readBytes()
        fetcher.mMainScope.launch {
            responseHandler.completed(bytes)
        }
    }

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf("getUserProfilePicBitmap", exception)
            responseHandler.failed(exception)
        }
    }
}
