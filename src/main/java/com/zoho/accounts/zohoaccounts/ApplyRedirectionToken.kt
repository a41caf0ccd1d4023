/*
 * Passes a token to handleTokenResult together with the SDK's shared currentUser and
 * tokenCallback.
 */
package com.zoho.accounts.zohoaccounts

internal fun applyRedirectionToken(impl: IAMOAuth2SDKImpl, token: IAMToken) {
        impl.handleTokenResult(
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser,
            token,
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback
        )
}
