/*
 * Fetches the user's token from the handler with both boolean flags false.
 */
package com.zoho.accounts.zohoaccounts

internal inline fun IAMOAuth2SDKImpl.internalGetTokenIamToken(userData: UserData?, handler: AccountsHandler) : IAMToken? {
    return handler.fetchToken(userData, false, false)
}
