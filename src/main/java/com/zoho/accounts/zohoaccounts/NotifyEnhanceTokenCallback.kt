/*
 * Adapts IAMTokenCallback to EnhanceTokenCallback: completion maps to onSuccess, and failure maps
 * to onFailure with an empty token and the error code.
 */
package com.zoho.accounts.zohoaccounts

class NotifyEnhanceTokenCallback(private val callback: EnhanceTokenCallback) : IAMTokenCallback() {

    override fun onTokenFetchInitiated() {
    }

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        callback.onSuccess(iamToken)
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        callback.onFailure(IAMToken("", errorCode))
    }
}
