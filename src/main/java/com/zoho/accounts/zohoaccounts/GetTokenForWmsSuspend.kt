/*
 * Fetches the user's token on the IO dispatcher, then passes it with the callback to the SDK's
 * static result handler on the main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun getTokenForWms(
    handler: AccountsHandler,
    userData: UserData,
    sdkImpl: IAMOAuth2SDKImpl,
    callback: IAMTokenCallback
) {
    val token = withContext(Dispatchers.IO) {
        handler.getIAMToken(userData, false, true)
    }
    withContext(Dispatchers.Main) {
        IAMOAuth2SDKImpl.handleTokenResultStatic(sdkImpl,userData,token, callback)
    }
}
