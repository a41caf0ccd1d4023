/*
 * Returns AccountsHandler.fetchToken's result for the shared currentUser, with the flags fixed at
 * true, false.
 */
package com.zoho.accounts.zohoaccounts

internal fun fetchRedirectionResponse(impl: IAMOAuth2SDKImpl) =
    AccountsHandler.getInstance(impl.appContext).fetchToken(
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser,
        true, false
    )
