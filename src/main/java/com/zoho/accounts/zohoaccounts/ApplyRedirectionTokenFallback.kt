/*
 * Forwards the given token to handleTokenResult, pairing it with the shared currentUser and
 * tokenCallback.
 */
package com.zoho.accounts.zohoaccounts

internal fun applyRedirectionTokenFallback(impl: IAMOAuth2SDKImpl, token: IAMToken) {
        impl.handleTokenResult(
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser,
            token,
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback
        )
}
