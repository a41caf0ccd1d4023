/*
 * Sends the token to the shared token callback, if one is set.
 */
package com.zoho.accounts.zohoaccounts

internal inline fun handleSuccessTokenCallback1(enhanceToken: IAMToken) {
    IAMOAuth2SDKImpl.getTokenCallback()?.let {
        it.onTokenFetchComplete(enhanceToken)
    }
}
