/*
 * Token callback that holds the arguments for a photo upload and starts the upload once an access
 * token arrives.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.constants.PhotoUploadCallback
import com.zoho.accounts.zohoaccounts.constants.PhotoVisibility

internal class UpdateProfileCallback : IAMTokenCallback() {
    /**
     * Every lateinit field must be assigned before a token result is delivered, or reading it
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context
    internal lateinit var photoBytes: ByteArray
    internal lateinit var visibility: PhotoVisibility
    internal lateinit var impl: IAMOAuth2SDKImpl
    internal var callback: PhotoUploadCallback? = null

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        impl.updateProfileStatic(context, iamToken, photoBytes, visibility, callback)
    }

    /**
     * On failure, a token carrying only the error code goes to handleTokenFetchResult for the
     * override user, with null as the callback argument.
     */
    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        val failed = IAMToken(errorCode)
        impl.handleTokenFetchResult(IAMOAuth2SDKImpl.currentUserOverride, failed, null)
    }

    /**
     * Tells an optional photo callback that work has begun; nothing happens if it is null.
     */
    override fun onTokenFetchInitiated() {
        callback?.onPhotoUploadInitiated()
    }
}
