/*
 * Sends a time zone update request and then hands the response, together with the token and the
 * requested zone, to updateTimeZoneResult on the Main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun updateTimeZoneAndNotify(
    handler: AccountsHandler,
    context: Context,
    userData: UserData,
    token: IAMToken,
    jsonObject: JSONObject,
    impl: IAMOAuth2SDKImpl,
    timeZone: String,
    callback: IAMTokenCallback,
) {
    // This request runs in the caller's coroutine context, because no IO switch is made here.
    val networkResponse = handler.updateTimeZone(context, userData, token, jsonObject)
    withContext(Dispatchers.Main) {
        updateTimeZoneResult(impl, token, userData, timeZone, callback, networkResponse)
    }
}
