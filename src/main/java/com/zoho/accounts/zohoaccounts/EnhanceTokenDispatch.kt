/*
 * Forwards a possibly null token and its callback to handleEnhanceToken unchanged.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.enhanceTokenDispatch(enhanceToken: IAMToken?, callback: EnhanceTokenCallback) {
    this.handleEnhanceToken(enhanceToken, callback)
}
