/*
 * Turns a device-verification server reply into a callback error, testing JSON fields in a fixed
 * order. RA102 or invalid_password_token is reported at once when IAMConfig's j0 check holds.
 * Otherwise, unless this pass is already a retry, a token request runs and its success relaunches
 * verification with the retry flag set. An INVALID_OAUTHTOKEN cause passes straight through, and
 * anything else becomes device_verification_failed.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal suspend fun AccountsHandler.checkDeviceVerificationStatusResponse(
    serverResponseJson: JSONObject,
    callback: DeviceVerificationStatusCallback,
    isRetrying: Boolean,
    activityContext: Context,
    userData: UserData,
    currentAccessToken: IAMToken?,
    nextVerificationClId: String?
) {
    when {
        // This branch is tested first, so a reply that also carries an INVALID_OAUTHTOKEN cause is
        // handled here.
        serverResponseJson.optString("code") == "RA102" || serverResponseJson.optString("error") == "invalid_password_token" -> {
            if (IAMConfig.N().j0()) {
                callback.a(IAMErrorCodes.seamless_enhance_failed)
            }else{
                // Without this check, a reply that fails again after the retry would request
                // another token and loop.
                if(isRetrying) {
                    val errMsg = IAMErrorCodes.device_verification_failed.also { it.l("Stopped process to prevent infinite looping") }
                    callback.a(errMsg)
                    return
                }
                val iamAuth = IAMOAuth2SDK.a.a(activityContext)
                iamAuth.w(userData, null, object : IAMTokenCallback() {
                    override fun onTokenFetchComplete(iamToken: IAMToken?) {
                        // Run the verification once more, marked as a retry
                        GlobalScope.launch {
                            // The token callback cannot suspend, so the rerun is launched in
                            // GlobalScope with true as its final argument.
                            this@checkDeviceVerificationStatusResponse.m(
                                userData,
                                currentAccessToken,
                                activityContext,
                                nextVerificationClId,
                                callback,
                                true
                            )
                        }
                    }

                    override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
                        // A null code from the token request becomes scope_enhancement_failed.
                        callback.a(
                            errorCode ?: IAMErrorCodes.scope_enhancement_failed
                        )
                    }

                    override fun onTokenFetchInitiated() {}
                })
            }
        }

        serverResponseJson.optString("cause") == IAMErrorCodes.INVALID_OAUTHTOKEN.name -> {
            callback.a(IAMErrorCodes.INVALID_OAUTHTOKEN)
        }

        else -> {
            val errMsg = IAMErrorCodes.device_verification_failed
            // The message comes from the cause if present, else the error, else the whole JSON
            // text.
            val errorValue = when {
                serverResponseJson.has("cause") -> serverResponseJson.getString("cause")
                serverResponseJson.has("error") -> serverResponseJson.getString("error")
                else -> serverResponseJson.toString()
            }
            errMsg.l(errorValue)
            callback.a(errMsg)
        }
    }
}
