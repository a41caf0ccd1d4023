/*
 * Adapts a DataCallback that delivers a ZCRMUser to a coroutine Continuation: success resumes with
 * the user entity and ignores the raw response, and failure resumes with the exception. Unlike the
 * other callbacks here, it logs nothing.
 */
package com.zoho.crm.sdk.android.api.handler.voc

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CurrentUserCallback(private val continuation: Continuation<ZCRMUser>) :
    DataCallback<APIResponse, ZCRMUser> {
    override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
        continuation.resume(zcrmentity)
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWithException(exception)
    }
}
