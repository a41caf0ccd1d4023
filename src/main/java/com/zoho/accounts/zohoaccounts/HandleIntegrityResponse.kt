/*
 * Reports an integrity-check result: b when the JSON status is success; otherwise a with
 * device_verification_failed, annotated through l with the JSON error; or
 * iam_network_response_error when no response arrived.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun handleIntegrityResponse(
    it: IAMNetworkResponse?,
    callback: DeviceVerificationStatusCallback
) {
    if (it != null) {
        val jsonObj = it.d()
        if (jsonObj?.optString("status") == "success") {
            callback.b()
        } else {
            val errorMsg = it.d()?.optString("error")
            val statusMsg = IAMErrorCodes.device_verification_failed
            statusMsg.l(errorMsg)
            callback.a(statusMsg)
        }
    } else {
        callback.a(IAMErrorCodes.iam_network_response_error)
    }

}
