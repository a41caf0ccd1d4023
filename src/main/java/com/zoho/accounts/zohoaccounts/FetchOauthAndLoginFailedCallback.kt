/*
 * Callback for a retried token fetch: success makes the user current, then reports the token for
 * the URL via the shared tokenCallback; failure reports the new error code for the URL, or
 * originalStatus when that code is null.
 */
package com.zoho.accounts.zohoaccounts

class FetchOauthAndLoginFailedCallback(private val impl: IAMOAuth2SDKImpl, private val iamUser: UserData, private val url: String, private val originalStatus: IAMErrorCodes) :
    IAMTokenCallback() {
    override fun onTokenFetchInitiated() {}

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        val accounts = IAMOAuth2SDK.getInstance(impl.appContext)
        accounts.setCurrentUser(iamUser)
        impl.handleSuccessTokenCallbackFor(url, iamToken, IAMOAuth2SDKImpl.tokenCallback)
    }

    override fun onTokenFetchFailed(tokenErrorCode: IAMErrorCodes?) {
        impl.notifyFailureForUrl(url, tokenErrorCode ?: originalStatus)
    }
}
