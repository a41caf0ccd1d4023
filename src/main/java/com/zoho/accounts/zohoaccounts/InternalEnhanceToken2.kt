/*
 * Does the same as enhanceTokenDispatch: hands the token and callback to handleEnhanceToken.
 */
package com.zoho.accounts.zohoaccounts

internal inline fun IAMOAuth2SDKImpl.internalEnhanceToken2(enhanceToken: IAMToken?, callback: EnhanceTokenCallback) {
    this.handleEnhanceToken(enhanceToken, callback)
}
