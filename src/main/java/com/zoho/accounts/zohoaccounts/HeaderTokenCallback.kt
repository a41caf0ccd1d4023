/*
 * Passes token-fetch results to a HeaderHandler: the token's headers on success, the error code on
 * failure, and nothing on initiation.
 */
package com.zoho.accounts.zohoaccounts

class HeaderTokenCallback(private val handler: HeaderHandler?): IAMTokenCallback(){

    override fun onTokenFetchInitiated() {
    }

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        handler?.onSuccess(iamToken.getHeaders())
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        handler?.onFailure(errorCode)
    }
}
