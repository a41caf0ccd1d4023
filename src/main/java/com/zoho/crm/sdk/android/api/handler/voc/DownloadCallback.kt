/*
 * Completes a suspended download by resuming with the response file as an InputStream; failures
 * are logged and rethrown to the caller unchanged.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import java.io.InputStream

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DownloadCallback(private val continuation: Continuation<InputStream>) : ResponseCallback<FileAPIResponse> {
    override fun completed(response: FileAPIResponse) {
        // No parsing happens here; the stream from getFileAsStream goes straight to the caller.
        continuation.resume(response.getFileAsStream())
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }
}
