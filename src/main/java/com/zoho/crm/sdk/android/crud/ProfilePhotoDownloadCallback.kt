/*
 * Bridges a user fetch to a suspended coroutine. Once the user arrives, its original-size photo
 * download starts, and the same continuation is handed to ProfilePhotoStreamCallback, which
 * resumes it.
 */
package com.zoho.crm.sdk.android.crud

import kotlin.Result
import kotlin.coroutines.Continuation
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.io.InputStream

class ProfilePhotoDownloadCallback internal constructor(private val continuation: Continuation<InputStream>) :
    DataCallback<APIResponse, ZCRMUser> {
    override fun completed(response: APIResponse, zcrmentity: ZCRMUser) {
        zcrmentity.downloadProfilePhoto(
            CommonUtil.PhotoSize.ORIGINAL,
            ProfilePhotoStreamCallback(continuation)
        )
    }

    /**
     * A failed user fetch resumes the coroutine with the exception, so no photo download is
     * attempted.
     */
    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.failure(exception))
    }

}
