/*
 * Wraps a token callback so that a finished fetch applies a profile change only when the stored
 * network response lists no errors. On success the value is saved into data, data becomes the
 * current user and is saved, and then the token is forwarded. Failures pass straight through to
 * the wrapped callback.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import org.json.JSONObject

internal class ProfileUpdateTokenCallback(
    private val response: IAMNetworkResponse?,
    private val callback: IAMTokenCallback?,
    private val data: UserData,
    private val value: String,
    private val impl: IAMOAuth2SDKImpl
) : IAMTokenCallback() {

    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        val json = response?.jsonResponse
        if (response != null && json != null && json.has("errors")) {
            val errors = response.jsonResponse.optJSONArray("errors")
            // Only the first error's message is used, and Util.getErrorCode maps it to the error
            // code that is reported.
            val msg = (errors?.get(0) as JSONObject).optString("message")
            val errCode = com.zoho.accounts.zohoaccounts.Util.getErrorCode(msg)
            errCode.setTrace(Throwable(msg))
            callback?.onTokenFetchFailed(errCode)
            return
        }
        data.profileValue = value
        impl.updateCurrentUser(data)
        val userData = com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser
        userData?.update(impl.appContext)
        callback?.onTokenFetchComplete(iamToken!!)
    }

    override fun onTokenFetchFailed(errorCode: com.zoho.accounts.zohoaccounts.IAMErrorCodes?) {
        callback?.onTokenFetchFailed(errorCode)
    }

    /**
     * The initiated event goes to the shared tokenCallback, not to the wrapped callback.
     */
    override fun onTokenFetchInitiated() {
        val tokenCallback = com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback
        tokenCallback?.onTokenFetchInitiated()
    }
}
