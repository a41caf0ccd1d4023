/*
 * Fetches a token for currentUser through AccountsHandler and throws NullPointerException if
 * currentUser is null.
 */
package com.zoho.accounts.zohoaccounts

internal fun fetchRedirectionResponseWithUser(impl: IAMOAuth2SDKImpl) =
    AccountsHandler.getInstance(impl.appContext).fetchToken(
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser!!,
        true, false
    )
