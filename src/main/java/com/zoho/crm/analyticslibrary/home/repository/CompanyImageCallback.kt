/*
 * Turns the SDK's callback-based file fetch into a suspending result: the received InputStream
 * resumes the waiting coroutine, and a ZCRMException resumes it by throwing there.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.io.InputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Use one instance per request, because its continuation can be resumed only once.
 */
class CompanyImageCallback(private val continuation: Continuation<InputStream>) : DataCallback<FileAPIResponse, InputStream> {
    override fun completed(response: FileAPIResponse, zcrmentity: InputStream) {
        continuation.resume(zcrmentity)
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWithException(exception)
    }
}
