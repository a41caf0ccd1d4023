/*
 * Extension entry point that forwards a device-details network response, possibly null, and its
 * listener to handleDeviceDetailResponse with no other work.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.UpdateDeviceDetailListener
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal fun IAMOAuth2SDKImpl.updateDeviceDetailsResponse(
    sdkImpl: IAMOAuth2SDKImpl,
    response: IAMNetworkResponse?,
    listener: UpdateDeviceDetailListener
) {
   handleDeviceDetailResponse(sdkImpl, response, listener)
}
