/*
 * Enhances a token through the accounts handler and reports the result to the callback on the main
 * thread.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun deviceVerified(
    impl: IAMOAuth2SDKImpl,
    currentUserData: UserData,
    iamToken: IAMToken,
    packageName: String,
    mCallback: EnhanceTokenCallback
) {
    // Requires a non-null app context; otherwise the unwrap throws.
    val verifiedToken = AccountsHandler.getInstance(impl.getAppContext()).enhanceToken(impl.getAppContext()!!, currentUserData, iamToken, packageName)
    withContext(Dispatchers.Main) { IAMOAuth2SDKImpl.handleEnhanceTokenStatic(impl, verifiedToken, mCallback) }
}
