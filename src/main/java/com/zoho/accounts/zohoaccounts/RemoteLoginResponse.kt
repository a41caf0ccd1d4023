/*
 * Turns a remote-login network response into token callback calls, following the same status
 * checks as the JWT path but reading login_token.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal fun handleRemoteLoginResponse(iamNetworkResponse:IAMNetworkResponse, callback: IAMTokenCallback) {
        if (iamNetworkResponse.isSuccess()) {
            val errorCode = IAMErrorCodes.remote_token_error
            val data = iamNetworkResponse.getJsonResponse()
            data.let {
                val status: String? = data.optString("status")
                // Only an exact "success" status yields a token, built from login_token with -1 as
                // the second argument.
                if (status == "success") {
                    callback.onTokenFetchComplete(IAMToken(data.optString("login_token"), -1))
                } else {
                    //Send error code as remote error
                    callback.onTokenFetchFailed(errorCode)
                }
            }
        } else {
            // A failed request keeps the response's own error code, with its throwable attached as
            // the trace.
            val errorCode = iamNetworkResponse.getIamErrorCode()
            errorCode.setTrace(iamNetworkResponse.getThrowable())
            callback.onTokenFetchFailed(errorCode)
        }
    }
