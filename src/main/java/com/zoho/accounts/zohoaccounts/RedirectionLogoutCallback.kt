package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

internal class RedirectionLogoutCallback : CheckAndLogoutCallBack {

    /**
     * An error is reported as a fetch failure carrying the token's status, on the SDK-wide
     * tokenCallback.
     */
    override fun onError(error: IAMToken) {
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(error.status)
    }

    // The account was closed: report a completed fetch carrying the close_account code.
    override fun onLoggedOut() {
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchComplete(IAMToken(com.zoho.accounts.zohoaccounts.IAMErrorCodes.close_account))
    }
}
