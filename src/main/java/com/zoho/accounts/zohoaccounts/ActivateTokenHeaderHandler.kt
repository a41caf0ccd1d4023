/*
 * Once request headers are ready, sends a device-verification request with new_verify=true to the
 * current user's accounts base URL joined with path, then hands the response, with id and path, to
 * sdkImpl.handleDeviceVerificationResponse. When called on the main thread, the request runs on
 * the IO dispatcher and the result is delivered back on Main; on other threads both steps run
 * inline. A header failure goes to the static token callback instead.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ActivateTokenHeaderHandler(
    private val path: String,
    private val sdkImpl: IAMOAuth2SDKImpl,
    private val id: String
) : HeaderHandler {
    override fun onHeaderFetchComplete(headers: MutableMap<String, String>) {
        val params = HashMap<String, String>()
        params["new_verify"] = "true"
        // Adds the client id to the caller's headers map, so it is sent with this request only for
        // users that require it.
        if (IAMOAuth2SDKImpl.getCurrentUser() != null && IAMOAuth2SDKImpl.getCurrentUser()!!.requiresClientIdHeader()) {
            headers["X-Client-Id"] = IAMConfig.getInstance().cid
        }
        // Requires a current user; the !! throws if there is none.
        val url = URLUtils.buildUrl(IAMOAuth2SDKImpl.getCurrentUser()!!.getAccountsBaseURL(), path)
        if (Util.isMainThread()) {
            // Keep the network call off the main thread, deliver the result back on it
            GlobalScope.launch(Dispatchers.IO) {
                val iamNetworkResponse =
                    NetworkingUtil.getNetworkUtilInstance(sdkImpl.getAppContext())?.request(
                        url,
                        params,
                        headers
                    )
                withContext(Dispatchers.Main) {
                    sdkImpl.handleDeviceVerificationResponse(id, path, iamNetworkResponse)
                }
            }
        } else {
            val iamNetworkResponse =
                NetworkingUtil.getNetworkUtilInstance(sdkImpl.getAppContext())?.request(
                    url,
                    params,
                    headers
                )
            sdkImpl.handleDeviceVerificationResponse(id, path, iamNetworkResponse)
        }
    }

    override fun onHeaderFetchFailed(errorCode: IAMErrorCodes) {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(errorCode)
    }
}
