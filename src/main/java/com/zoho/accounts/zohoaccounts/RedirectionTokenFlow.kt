package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the token in the background, then hands it to the SDK on the main thread.
internal suspend fun handleRedirectionTokenFlow(impl: IAMOAuth2SDKImpl) {
        // Fetches off the main thread; a null currentUser throws here.
        val token = withContext(Dispatchers.IO) {
            AccountsHandler.getInstance(impl.appContext).fetchToken(
                com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser!!,
                true, false
            )
            }
        // currentUser is read again here, after the fetch, rather than reused.
        withContext(Dispatchers.Main) {
        impl.handleTokenResult(
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser,
            token,
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback
        )
        }
}
