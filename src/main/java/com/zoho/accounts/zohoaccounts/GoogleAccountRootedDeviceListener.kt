/*
 * Answers a rooted-device dialog: proceeding tells the token callback a fetch began and starts
 * Google sign-in, while rejecting reports rooted_device as a failure.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener

class GoogleAccountRootedDeviceListener : RootedDeviceDialogListener {
    /**
     * Must be set, together with account, before proceedWithGoogleSignIn runs, or reading it
     * throws.
     */
    lateinit var activity: Activity
    lateinit var account: String

    override fun proceedWithGoogleSignIn() {
        IAMOAuth2SDKImpl.getTokenCallback()?.onTokenFetchInitiated()
        GoogleSignInActivity(activity, account).startSignIn()
    }

    override fun onRootedDeviceRejected() {
        IAMOAuth2SDKImpl.getTokenCallback()?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
    }
}
