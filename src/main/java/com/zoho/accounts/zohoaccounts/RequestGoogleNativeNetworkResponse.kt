/*
 * Suspending shortcut that passes the Google token string to e.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun AccountsHandler.requestGoogleNativeNetworkResponse(
    googleToken: String
) = e(googleToken)
