/*
 * Completes a suspended photo request by resuming the continuation with either the downloaded
 * stream or an error.
 */
package com.zoho.crm.sdk.android.crud

import kotlin.Result
import kotlin.coroutines.Continuation
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.io.InputStream

class ProfilePhotoStreamCallback internal constructor(private val continuation: Continuation<InputStream>) :
    DataCallback<FileAPIResponse?, InputStream?> {
    override fun completed(response: FileAPIResponse?, zcrmentity: InputStream?) {
        // A null stream is treated as a missing photo and surfaces as a ZCRMException with code
        // NO_CONTENT instead of a null result.
        continuation.resumeWith(if (zcrmentity != null) Result.success(zcrmentity) else Result.failure(ZCRMException("NO_CONTENT", "The user has no photo.")))
    }

    override fun failed(exception: ZCRMException) {
        continuation.resumeWith(Result.failure(exception))
    }
}
