/*
 * Makes the given user current, fetches their token on the caller's context, then syncs that token
 * on the IO dispatcher before returning it.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun getTokenSuspend( userData: UserData, sdkImpl: IAMOAuth2SDKImpl):IAMToken{
    // A logged-out user gets a NETWORK_ERROR token, and the current user is left unchanged.
    if (!userData.isLoggedIn) {
        return IAMToken(IAMErrorCodes.NETWORK_ERROR)
    }
    IAMOAuth2SDKImpl.updateCurrentUser(sdkImpl,userData)
    val handler = AccountsHandler.getInstance(sdkImpl.appContext)
    val token =   handler.getIAMToken(userData,false,false)
    withContext(Dispatchers.IO) {
        IAMOAuth2SDKImpl.syncTokenStatic(sdkImpl, userData, token)
    }
    return token
}
