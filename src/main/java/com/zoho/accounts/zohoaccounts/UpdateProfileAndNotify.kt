/*
 * Uploads a profile photo and then notifies the caller, in a fixed two-step order: the upload runs
 * on the IO dispatcher, and its response then goes to notifyPhotoUploadResult on Main.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.constants.PhotoUploadCallback
import com.zoho.accounts.zohoaccounts.constants.PhotoVisibility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateProfileAndNotify(
    handler: AccountsHandler,
    context: Context,
    token: IAMToken,
    bytes: ByteArray,
    visibility: PhotoVisibility,
    impl: IAMOAuth2SDKImpl,
    callback: PhotoUploadCallback?,
) {
    val resp =
        withContext(Dispatchers.IO) {
            // The byte array is handed over as is, so its size is whatever the caller supplied.
            fetchProfileUploadResponse(handler, context, token, bytes, visibility)
        }
    // Runs even when callback is null, so the implementation still sees every upload response.
    withContext(Dispatchers.Main) { notifyPhotoUploadResult(impl, resp, callback) }
}
