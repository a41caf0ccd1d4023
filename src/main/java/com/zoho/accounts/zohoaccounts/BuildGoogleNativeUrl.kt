/*
 * Suspending shortcut that passes the activity and zuid to f.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity

internal suspend fun AccountsHandler.buildGoogleNativeUrl(
    activity: Activity,
    zuid: String
) = f(activity, zuid)
