/*
 * Passes the activity, the sign-in callback and the possibly null network response unchanged to h,
 * which finishes the Google native sign-in.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import com.zoho.accounts.zohoaccounts.listener.GoogleNativeSignInCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal suspend fun AccountsHandler.finishGoogleNativeSignIn(
    context: Activity,
    iamTokenCallback: GoogleNativeSignInCallback,
    response: IAMNetworkResponse?
) {
    h(context,iamTokenCallback, response)
}
