/*
 * Gets the SDK instance for the activity and hands the URL to k2.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity

internal suspend fun startGoogleNativeOAuth(activity: Activity, url: String) {
    val iamAuth = IAMOAuth2SDKImpl.i(activity)
    iamAuth.k2(
        url,
        2,
        true
    )
}
