/*
 * Hands a folder-update response to a suspended coroutine. A completed call resumes it with
 * whether the status code equals OK. A failed call logs the exception and resumes the coroutine
 * with it.
 */
package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SetLastAccessedReportFolderCallback(private val continuation: Continuation<Boolean>) : ResponseCallback<APIResponse> {

    override fun completed(response: APIResponse) {
        // A completed response with any other status code still resumes normally, with false,
        // rather than throwing.
        continuation.resume(response.statusCode == APIConstants.ResponseCode.OK)
    }

    override fun failed(exception: ZCRMException) {
        ZCRMLogger.logError(exception)
        continuation.resumeWithException(exception)
    }

}
