/*
 * Passes a photo upload network response and the optional callback to the SDK implementation's
 * notifyPhotoUpload, in a suspend context.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.constants.PhotoUploadCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun notifyPhotoUploadResult(
    impl: IAMOAuth2SDKImpl,
    resp: IAMNetworkResponse,
    callback: PhotoUploadCallback?,
) = impl.notifyPhotoUpload(resp, callback)
