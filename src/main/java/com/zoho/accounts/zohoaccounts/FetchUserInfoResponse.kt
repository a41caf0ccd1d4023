/*
 * Suspend wrapper that requests a network response using the token and refresh token.
 */
package com.zoho.accounts.zohoaccounts

class FetchUserInfoResponse(private val impl: IAMOAuth2SDKImpl, private val iamToken: IAMToken, private val refreshToken: String) {
    suspend fun run() = IAMOAuth2SDKImpl.requestNetworkResponse(impl, iamToken, refreshToken)
}
