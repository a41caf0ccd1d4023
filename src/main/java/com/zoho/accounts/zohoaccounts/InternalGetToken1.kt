/*
 * Fetches a token on IO, syncs it on IO when user data exists, then reports the result on the main
 * dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun IAMOAuth2SDKImpl.internalGetToken1(userData: UserData?, handler: AccountsHandler, callback: IAMTokenCallback?) {
    val it = withContext(Dispatchers.IO) {
        internalGetTokenIamToken(userData, handler)
    }
    userData?.let { data ->
        withContext(Dispatchers.IO) {
            internalGetTokenInner1(data, it)
        }
    }
    // This step still runs when the user data or the token is null.
    withContext(Dispatchers.Main) {
        internalGetTokenInner2(userData, it, callback)
    }
}
