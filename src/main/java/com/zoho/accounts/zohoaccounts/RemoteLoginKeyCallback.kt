/*
 * Wraps a caller's callback so that a fetched token is turned into an authorized request. The
 * request goes to the user's URL with the given query parameters and the token's headers. The
 * response is then handed to handleNetworkResponse on the main dispatcher, while the request
 * itself runs on IO.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoteLoginKeyCallback(
    private val userData: UserData,
    private val sdkImpl: IAMOAuth2SDKImpl,
    private val queryParams: HashMap<String,String>,
    private val callback: IAMTokenCallback
) : IAMTokenCallback() {

    override fun onTokenFetchInitiated() {
        // Not used
    }

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        val headers = iamToken.headers
        // The client id header is added to the token's header map only for users that require it.
        if (userData.requiresClientId()) {
            headers["X-Client-Id"] = IAMConfig.getInstance().clientId
        }
        GlobalScope.launch {
           val res= withContext(Dispatchers.IO) {
                val networkingUtil = NetworkingUtil.getInstance(
                    sdkImpl.appContext
                )
                networkingUtil?.execute(
                    URLUtils.getUrl(
                        userData.zuid
                    ),
                    queryParams,
                    headers
                )!!
            }
            // handleNetworkResponse runs on the main dispatcher, so the wrapped callback is
            // invoked there.
            withContext(Dispatchers.Main){
                handleNetworkResponse(res,callback)
            }
        }

    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        // Whatever code the token fetch failed with, the wrapped callback always receives
        // NETWORK_ERROR.
        callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR)
    }
}
