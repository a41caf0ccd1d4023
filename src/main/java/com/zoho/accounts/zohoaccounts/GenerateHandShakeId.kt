/*
 * Posts a handshake request with headers from impl.getHandShakeHeaders() and reports the result to
 * the handler on the main dispatcher; invalid headers skip the post and fail with the code mapped
 * from their header_error entry.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun generateHandShakeId(impl: IAMOAuth2SDKImpl, data: UserData, url: String, request: HashMap<String, String>, handler: HandShakeHandler? = null) {

    val headerResponse = impl.getHandShakeHeaders()
    if(Util.isValidHeaders(headerResponse)) {
        if (data.isClientIdRequired()) {

            val cid = IAMConfig.getInstance().cid
            headerResponse["X-Client-Id"] = cid
        }
        val iamNetworkResponse = NetworkingUtil.Companion.getInstance(impl.getAppContext())?.post(url, request, headerResponse)
        withContext(Dispatchers.Main) {
            // A null networking instance or a null response falls through the elvis to
            // iam_network_response_error.
            iamNetworkResponse?.let { IAMOAuth2SDKImpl.handleHandShakeStatic(impl, it, handler) } ?: handler?.onFailure(IAMErrorCodes.iam_network_response_error)
        }
    } else {
        withContext(Dispatchers.Main) {
            handler?.onFailure(Util.getErrorCode(headerResponse["header_error"]))
        }
    }
}
