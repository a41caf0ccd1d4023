/*
 * Sends a user's device details through the accounts handler and returns the handler's network
 * response unchanged, as a suspend call.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun fetchDeviceDetailsResponse(
    handler: AccountsHandler,
    context: Context,
    token: IAMToken,
    data: UserData,
): IAMNetworkResponse = handler.sendDeviceDetails(context, token, data)
