/*
 * Wraps fetchUserInfoResponseStatic in a suspend run method, passing the SDK instance and the six
 * other constructor values to it in order, unchanged. The response and zuid may be null and are
 * forwarded as they are.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

class FetchUserInfoCoroutine(
    private val impl: IAMOAuth2SDKImpl,
    private val response: IAMNetworkResponse?,
    private val filterUsingZuid: Boolean,
    private val zuid: String?,
    private val fetchListener: UserData.UserFetchListener,
    private val refreshToken: String,
    private val fetchNativeProfile: Boolean
) {
    suspend fun run() {
        IAMOAuth2SDKImpl.fetchUserInfoResponseStatic(impl, response, filterUsingZuid, zuid, fetchListener, refreshToken, fetchNativeProfile)
    }
}
