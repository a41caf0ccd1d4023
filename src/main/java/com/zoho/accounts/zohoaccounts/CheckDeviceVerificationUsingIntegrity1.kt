/*
 * Verifies the device for a user by pairing a device integrity token with an OAuth access token. A
 * non-OK integrity status ends the run at once through the callback. Otherwise an access token is
 * fetched on the IO dispatcher, replaced with one from getToken if isTokenValid rejects it, and
 * passed to verifyDevice with the URL-encoded integrity token.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CheckDeviceVerificationUsingIntegrity1(private val impl: IAMOAuth2SDKImpl, private val iamUser: UserData, private val requestId: Long, private val callback: DeviceVerificationStatusCallback) {
    suspend fun run(scope: CoroutineScope) {
        val integrityToken = impl.getIntegrityToken(iamUser, null, requestId)

        if (integrityToken.status != IAMErrorCodes.OK) {
            callback.onStatusReceived(integrityToken.status)
            return
        }

        // Awaited right away, so this moves the fetch to the IO dispatcher but runs nothing
        // alongside it.
        val fetchedAccessToken = scope.async(Dispatchers.IO) {
            impl.deviceVerificationIntegrityToken(iamUser)
        }

        var fetchToken =
            fetchedAccessToken.await()
        // Encoded once before the branch so both verifyDevice calls receive the same value.
        val encodedToken = URLEncoder.encode(integrityToken.token, "UTF-8")

        if (impl.isTokenValid(fetchToken))  {
            AccountsHandler.getInstance(impl.appContext)
                .verifyDevice(fetchToken, iamUser, encodedToken, callback)
        } else {// fetched token not valid, fetch it again
            fetchToken =
                impl.getToken(iamUser)
            AccountsHandler.getInstance(impl.appContext)
                .verifyDevice(fetchToken, iamUser, encodedToken, callback)
        }
    }
}
