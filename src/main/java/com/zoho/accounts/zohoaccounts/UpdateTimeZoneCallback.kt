/*
 * Token callback that stores time zone update arguments, passes a fetched token on to
 * updateTimeZoneStatic and forwards start and failure events to the wrapped callback.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context

internal class UpdateTimeZoneCallback : IAMTokenCallback() {

    internal lateinit var impl: IAMOAuth2SDKImpl
    internal lateinit var context: Context
    internal lateinit var userData: UserData
    internal lateinit var timeZone: String
    internal lateinit var callback: IAMTokenCallback

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        impl.updateTimeZoneStatic(context, userData, timeZone, iamToken, callback)
    }

    /**
     * The error is first recorded through handleTokenError with a token built from the code, and
     * only then passed on to the wrapped callback.
     */
    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        val failed = IAMToken(errorCode)
        impl.handleTokenError(userData, failed, callback)
        callback.onTokenFetchFailed(errorCode)
    }

    /**
     * The initiated event is forwarded directly to the wrapped callback.
     */
    override fun onTokenFetchInitiated() {
        callback.onTokenFetchInitiated()
    }
}
