/*
 * Turns the federated sign-in network response into either a launched auth URL or a failure
 * callback. On success it registers the caller's callback with IAMOAuth2SDKImpl and builds URL
 * parameters from the response's "tok" value plus an optional new-app flag. If a public key is
 * already stored, the auth URL is built and launched at once. Otherwise a GlobalScope coroutine
 * generates a key pair on Dispatchers.IO, then builds the URL and launches it on the main thread.
 * An exception in that coroutine is reported as federated_sign_in_failed, while a failed response
 * goes straight to the callback with its own error code and exception.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Handles the federated sign-in token response and launches the auth URL.
internal fun handleFederatedSigninResponse(
    iamNetworkResponse: IAMNetworkResponse,
    iamTokenCallback: IAMTokenCallback,
    impl: IAMOAuth2SDKImpl,
) {
    if (iamNetworkResponse.isSuccess()) {
        // The callback is stored only on the success path, before either launch branch runs.
        IAMOAuth2SDKImpl.setTokenCallback(iamTokenCallback)
        val json =
            iamNetworkResponse.getResponse()
        val urlParam = HashMap<String, String>()
        if ((impl.getAppContext() != null) &&
            Util.isNewApp(
                impl.getAppContext(),
            )
        ) {
            // The key is set only when the context is non-null and Util.isNewApp returns true;
            // otherwise it is left out entirely rather than set to "false".
            urlParam["is_new_app"] = "true"
        }
        val fsToken = json.optString("tok")
        urlParam["fs_token"] = fsToken
        val publicKey =
            PreferenceHelper.getValue(impl.getAppContext(), "publickey")

        // When no key is stored, URL building waits until generateKeyPair has finished, so the
        // order is always key first, URL second.
        if (publicKey != null) {
            val url =
                URLUtils.getAuthUrl(
                    impl.getAppContext(),
                    IAMConfig.getInstance().getAuthParam(),
                    urlParam,
                )
            IAMOAuth2SDKImpl.launchAuthUrlDefaults(impl, url, -1, true)
        } else {
            // Key generation on Dispatchers.IO, then main-thread handoff to launch the auth URL.
            GlobalScope
                .launch {
                    try {
                        withContext(Dispatchers.IO) {
                            CryptoUtil.generateKeyPair(
                                impl.getAppContext(),
                            )
                        }
                        val url =
                            URLUtils.getAuthUrl(
                                impl.getAppContext(),
                                IAMConfig.getInstance().getAuthParam(),
                                urlParam,
                            )
                        withContext(Dispatchers.Main) {
                            IAMOAuth2SDKImpl.launchAuthUrlDefaults(
                                impl,
                                url,
                                -1,
                                true,
                            )
                        }
                    } catch (e: Exception) {
                        LogUtil.logExceptionWithContext(
                            e,
                            impl.getAppContext(),
                        )
                        val errorCode =
                            IAMErrorCodes.federated_sign_in_failed
                        // The caught exception is attached to the error code, so the callback can
                        // see the cause of a key-generation or launch failure.
                        errorCode.setThrowable(e)
                        // The failure is delivered on the main thread, the same thread the success
                        // path uses to launch the URL.
                        withContext(Dispatchers.Main) {
                            iamTokenCallback.onTokenFetchFailed(
                                errorCode,
                            )
                        }
                    }
                }
        }
    } else {
        val errorCode: IAMErrorCodes =
            iamNetworkResponse.getErrorCode()
        // Unlike the coroutine path, this failure is reported synchronously on the calling thread.
        errorCode.setThrowable(
            iamNetworkResponse.getException(),
        )
        iamTokenCallback.onTokenFetchFailed(
            errorCode,
        )
    }
}
