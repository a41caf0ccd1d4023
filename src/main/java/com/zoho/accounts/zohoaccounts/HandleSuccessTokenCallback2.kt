/*
 * Sends the token to the given callback; a null callback is skipped.
 */
package com.zoho.accounts.zohoaccounts

internal inline fun handleSuccessTokenCallback2(callback: IAMTokenCallback?, enhanceToken: IAMToken) {
    callback?.onTokenFetchComplete(enhanceToken)
}
