/*
 * Fetches a fresh token for the current user on the IO dispatcher, then on the main thread hands
 * it, with the current user and pending callback, to the SDK's shared token-result handler.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun presentUserConfirmationAndGetToken(sdkImpl: IAMOAuth2SDKImpl) {
    val tokenResult = withContext(Dispatchers.IO) {
        fetchUserConfirmationResponse(sdkImpl)
    }

    withContext(Dispatchers.Main) {
        handleConfirmedToken(sdkImpl, tokenResult)
    }
}

/**
 * Requires IAMOAuth2SDKImpl.currentUser to be set; the !! throws if it is null.
 */
private fun fetchUserConfirmationResponse(sdkImpl: IAMOAuth2SDKImpl): IAMToken {
    return AccountsHandler.getInstance(sdkImpl.getAppContext())
        .fetchToken(IAMOAuth2SDKImpl.currentUser!!,
            true, false)
}

private fun handleConfirmedToken(sdkImpl: IAMOAuth2SDKImpl, tokenResult: IAMToken) {
    IAMOAuth2SDKImpl.handleTokenResultStatic(sdkImpl,
        IAMOAuth2SDKImpl.currentUser, tokenResult,
        IAMOAuth2SDKImpl.pendingTokenCallback)
}
