/*
 * Wraps a verification callback so that failure falls back to FCM. Success passes straight
 * through. On any error, the wrapped callback goes to runDeviceVerificationFcm with the stored
 * verification token and forceLoadFcm flag, so callers hear only the FCM outcome.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import com.zoho.accounts.zohoaccounts.pojo.SilentVerificationConfigs

class InternalVerificationCallback(
    private val callback: DeviceVerificationStatusCallback,
    private val impl: IAMOAuth2SDKImpl,
    private val currentUser: UserData,
    private val silentVerificationConfigs: SilentVerificationConfigs,
    private val forceLoadFcm: Boolean
) : DeviceVerificationStatusCallback {

    override fun onSuccess() {
        callback.onSuccess()
    }

    // On failure, fall back to FCM based verification
    override fun onError(error: IAMErrorCodes) {
        impl.runDeviceVerificationFcm(currentUser, silentVerificationConfigs.verificationToken, callback, forceLoadFcm)
    }
}
