/*
 * Sends device details and then reports the outcome, running the network call on the IO dispatcher
 * and result handling on the Main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.UpdateDeviceDetailListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateDeviceDetailsAndNotify(
    handler: AccountsHandler,
    context: Context,
    token: IAMToken,
    data: UserData,
    impl: IAMOAuth2SDKImpl,
    listener: UpdateDeviceDetailListener?,
) {
    val resp =
        withContext(Dispatchers.IO) { fetchDeviceDetailsResponse(handler, context, token, data) }
    // Runs only after the IO call has returned, so deviceDetailsUpdateResult always gets a
    // finished response, even when the listener is null.
    withContext(Dispatchers.Main) { deviceDetailsUpdateResult(impl, resp, listener) }
}
