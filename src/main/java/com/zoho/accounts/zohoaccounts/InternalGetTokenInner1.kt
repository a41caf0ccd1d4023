/*
 * Hands the fetched, possibly null, token to syncToken for the given user.
 */
package com.zoho.accounts.zohoaccounts

internal inline fun IAMOAuth2SDKImpl.internalGetTokenInner1(userData: UserData, it: IAMToken?) {
    this.syncToken(userData, it)
}
