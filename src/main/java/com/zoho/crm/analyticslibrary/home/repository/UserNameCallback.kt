/*
 * Resumes the current-user request with only the user's full name and drops the rest of ZCRMUser.
 * On failure it resumes with the exception, so getUserName throws it.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlin.coroutines.Continuation

internal class UserNameCallback(private val continuation: Continuation<String>) : DataCallback<APIResponse, ZCRMUser>{
    override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
        continuation.resumeWith(Result.success(zcrmentity.fullName))
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.failure(exception))
    }


}
