/*
 * Returns AccountsHandler.fetchToken's result for currentUser and throws NullPointerException when
 * no user is set.
 */
package com.zoho.accounts.zohoaccounts

internal fun fetchRedirectionResponseFallback(impl: IAMOAuth2SDKImpl) =
    AccountsHandler.getInstance(impl.appContext).fetchToken(
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser!!,
        true, false
    )
