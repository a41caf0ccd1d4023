/*
 * Forwards a time zone update response, with its token, user, zone and callback, to
 * handleNewTokenResponse on the SDK implementation.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun updateTimeZoneResult(
    impl: IAMOAuth2SDKImpl,
    token: IAMToken,
    userData: UserData,
    timeZone: String,
    callback: IAMTokenCallback,
    networkResponse: IAMNetworkResponse,
) = impl.handleNewTokenResponse(token, userData, timeZone, callback, networkResponse)
