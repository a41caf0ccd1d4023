/*
 * Fetches the current user's token on the caller's dispatcher.
 */
package com.zoho.accounts.zohoaccounts

 suspend fun getTokenFroWms( sdkImpl: IAMOAuth2SDKImpl):IAMToken{
    val handler = AccountsHandler.getInstance(sdkImpl.appContext)
    // Throws NullPointerException when no current user is set.
    val data = IAMOAuth2SDKImpl.currentUser!!
    return  handler.getIAMToken(  data,false,true)
}
