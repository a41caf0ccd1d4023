/*
 * Delivers a token through notifyEnhanceToken and throws NullPointerException if
 * enhanceTokenCallback is unset.
 */
package com.zoho.accounts.zohoaccounts

internal fun enhanceRedirectionToken(impl: IAMOAuth2SDKImpl, token: IAMToken) {
        impl.notifyEnhanceToken(
            token,
            com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.enhanceTokenCallback!!
        )
}
