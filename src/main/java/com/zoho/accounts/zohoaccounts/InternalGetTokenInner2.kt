/*
 * Forwards the user, token and callback to handleTokenResult; any of them may be null.
 */
package com.zoho.accounts.zohoaccounts

internal inline fun IAMOAuth2SDKImpl.internalGetTokenInner2(userData: UserData?, it: IAMToken?, callback: IAMTokenCallback?) {
    this.handleTokenResult(userData, it, callback)
}
