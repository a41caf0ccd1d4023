/*
 * Reports the error code from the network result's c(), falling back to device_verification_failed
 * when either the result or that code is null.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun AccountsHandler.handleDeviceVerificationResponse(
    callback: DeviceVerificationStatusCallback,
    result: IAMNetworkResponse?
) {
    callback.a(result?.c() ?: IAMErrorCodes.device_verification_failed)
}
