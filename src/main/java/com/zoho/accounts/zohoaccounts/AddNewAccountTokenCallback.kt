/*
 * Wraps an optional IAMTokenCallback and relays each of its three token events to it, doing
 * nothing when the wrapped callback is null.
 */
package com.zoho.accounts.zohoaccounts

internal class AddNewAccountTokenCallback(private val callback: IAMTokenCallback?) : IAMTokenCallback(){
    override fun onTokenFetchComplete(token: IAMToken) {
        callback?.onTokenFetchComplete(token)
    }
    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        callback?.onTokenFetchFailed(errorCode)
    }

    override fun onTokenFetchInitiated() {
        callback?.onTokenFetchInitiated()
    }

}
