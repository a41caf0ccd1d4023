/*
 * Handles the result of fetching user info during an OAuth login for a URL. A fetched user gets
 * the known zuid, is logged in with the tokens, and has its token synced. On
 * user_already_logged_in, the refresh token goes to handleUserAlreadyLoggedIn and a token is
 * fetched for the existing user with a retry callback; other failures are reported for the URL.
 */
package com.zoho.accounts.zohoaccounts

class FetchOauthAndLoginUserFetchListener(
    private val finalZuid: String,
    private val impl: IAMOAuth2SDKImpl,
    private val refreshToken: String,
    private val iamToken: InternalIAMToken,
    private val scope: String,
    private val url: String,
    private val soid: String
) : UserData.UserFetchListener {
    override fun onUserFetched(userData: UserData) {
        userData.zuid = finalZuid
        impl.loginUserWithToken(userData, refreshToken, iamToken, scope, IAMOAuth2SDKImpl.tokenCallback, url)
        impl.syncTokenStatic(userData, IAMToken(iamToken))
    }

    override fun onUserFetchFailed(errorCode: IAMErrorCodes) {
        if (errorCode == IAMErrorCodes.user_already_logged_in) {
            AccountsHandler.getInstance(impl.appContext)
                .handleUserAlreadyLoggedIn(soid, refreshToken, null)
            val currentUser = impl.getUserByZuid(errorCode.zuid)
            // If no stored user matches the zuid carried by the error code, nothing is reported
            // for the URL.
            if (currentUser != null) {
                impl.getTokenWithCallback(
                    currentUser,
                    FetchOauthAndLoginFailedCallback(
                        impl,
                        currentUser,
                        url,
                        errorCode
                    )
                )
            }
        } else impl.notifyFailureForUrl(url, errorCode)
    }
}
