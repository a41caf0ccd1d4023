/*
 * Bridges a callback-based SDK request into a coroutine. The response body is ignored: the
 * suspended caller resumes with true on success.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class HomepageRepositoryChangeCustomViewSortOrderCallback(private val continuation: Continuation<Boolean>) :
    ResponseCallback<APIResponse> {
    override fun completed(response: APIResponse) {
        continuation.resume(true)
    }

    override fun failed(exception: ZCRMException) {
        // The ZCRMException is rethrown at the caller's suspension point, so callers must catch
        // it.
        continuation.resumeWithException(exception)
    }


}
