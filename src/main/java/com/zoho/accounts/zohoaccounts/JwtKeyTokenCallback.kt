/*
 * Exchanges a fetched token for a JWT: once the inner fetch completes, its headers, plus the
 * configured client id when the user data requires it, go with requestParams in a POST on the IO
 * dispatcher inside a GlobalScope coroutine. The response is handled on the main dispatcher and
 * forwarded to the wrapped callback. A "success" status yields an IAMToken built from jwt_token
 * and -1; any other status gives remote_token_error, and a failed request gives the response's
 * error code traced with its throwable.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JwtKeyTokenCallback(
    private val userData: UserData,
    private val impl: IAMOAuth2SDKImpl,
    private val requestParams: HashMap<String, String>,
    private val callback: IAMTokenCallback
) : IAMTokenCallback() {

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        val headerParams = iamToken.getHeaders()
        if (userData.isClientIdRequired()) {
            headerParams.put("X-Client-Id", IAMConfig.getInstance().cid)
        }

        // Make network call
        GlobalScope.launch {
            // The !! makes a null networking instance or response throw inside the coroutine
            // instead of reaching the callback.
            val iamNetworkResponse = withContext(Dispatchers.IO) {
                NetworkingUtil.Companion.getInstance(impl.getAppContext())?.post(
                    URLUtils.getJwtTokenUrl(userData.getAccountsUrl()),
                    requestParams,
                    headerParams
                )!!
            }
            withContext(Dispatchers.Main) {
                iamNetworkResponse.let {
                    if (it.isSuccess()) {
                        val errorCode = IAMErrorCodes.remote_token_error
                        val data = it.getJsonResponse()
                        data.let {
                            val status: String? = data.optString("status")
                            if (status == "success") {
                                callback.onTokenFetchComplete(
                                    IAMToken(data.optString("jwt_token"),
                                        -1
                                    )
                                )
                            } else {
                                //Send error code as remote error
                                callback.onTokenFetchFailed(errorCode)
                            }
                        }
                    } else {
                        val errorCode = it.getIamErrorCode()
                        errorCode.setTrace(it.getThrowable())
                        callback.onTokenFetchFailed(errorCode)
                    }
                }
            }

            }
        }
    /**
     * Any failure of the inner token fetch is reported as NETWORK_ERROR, whatever its original
     * code.
     */
    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        //handle error
        callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR)
    }
    override fun onTokenFetchInitiated() {

    }
}
