/*
 * Sends a failure code to the Google sign-in callback for the GSignIn and GSignUp flows, and to
 * the general token callback for any other flow.
 */
package com.zoho.accounts.zohoaccounts

suspend fun handleFailureTokenCallback(flowType:String,errorCode:IAMErrorCodes){
    // If the chosen callback is null, nothing is reported.
    if ("GSignIn" == flowType || "GSignUp" == flowType) {
        IAMOAuth2SDKImpl.googleSignInCallback
            ?.onTokenFetchFailed(errorCode)
    } else {
        IAMOAuth2SDKImpl.tokenCallback
            ?.onTokenFetchFailed(errorCode)
    }

}
