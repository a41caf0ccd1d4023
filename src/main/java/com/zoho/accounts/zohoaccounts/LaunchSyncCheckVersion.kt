/*
 * Performs launch sync for a user and hands the result to the kit-version check. The network call
 * runs on the caller's dispatcher, and only checkSsoKitVersionFor is switched to Dispatchers.Main.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the launch sync request, then handles its response on the main thread.
internal suspend fun launchSyncCheckVersion(
    accountsHandler: AccountsHandler,
    context: Context?,
    token: IAMToken,
    userData: UserData,
    impl: IAMOAuth2SDKImpl,
) {
    // The response is passed on unchecked, so both success and failure reach the version check.
    val iamNetworkResponse: IAMNetworkResponse =
        accountsHandler.launchSync(
            context,
            token,
            userData,
        )
    withContext(Dispatchers.Main) {
        IAMOAuth2SDKImpl.checkSsoKitVersionFor(
            impl,
            context,
            iamNetworkResponse,
            token,
            userData,
        )
    }
}
