/*
 * Sends a push verification action through the accounts handler on the IO dispatcher, then passes
 * the network response to the SDK's account-recovery handler on the main thread.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.AccountRecoveryCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun verifyPush(
    accountsHandler: AccountsHandler,
    appContext: Context,
    iamToken: IAMToken,
    actionId: Int,
    deviceId: String?,
    action: String,
    mCurrentUserData: UserData?,
    impl: IAMOAuth2SDKImpl,
    accountRecoveryCallback: AccountRecoveryCallback
) {
    // Keeps the blocking network call off the caller's thread; the coroutine suspends here until
    // the response returns.
    val response: IAMNetworkResponse = withContext(Dispatchers.IO) {
        accountsHandler.verifyPush(
            appContext,
            iamToken,
            actionId,
            deviceId,
            action,
            mCurrentUserData
        )
    }

    withContext(Dispatchers.Main) { IAMOAuth2SDKImpl.handleAccountRecoveryResponse(impl, response, accountRecoveryCallback) }
}
