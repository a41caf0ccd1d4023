package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.pojo.SilentVerificationConfigs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun IAMOAuth2SDKImpl.internalEnhanceToken1(userData: UserData, vtoken: String, configs: SilentVerificationConfigs, silent: Boolean, callback: EnhanceTokenCallback) {
    val iamToken = getToken(userData)

    // Enhancement proceeds only from a token with OK status. Any other status goes straight to dispatch.
    if (iamToken?.status == IAMErrorCodes.OK) {
        val enhanceToken = AccountsHandler.getInstance(appContext).fetchEnhancedToken(appContext!!, userData, iamToken, vtoken)
        // A null enhanced token does not count as a seamless failure, so it goes to dispatch.
        if (enhanceToken?.status == IAMErrorCodes.seamless_enhance_failed) {
            // Seamless enhancement failed, fall back to verifying the device
            verifyDevice(configs, userData, iamToken, vtoken, silent, callback)
        } else {
            // Dispatch runs on Main, so the callback receives its result on the main thread.
            withContext(Dispatchers.Main) {
                enhanceTokenDispatch(enhanceToken, callback)
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            enhanceTokenDispatch(iamToken, callback)
        }
    }
}
