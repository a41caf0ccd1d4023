/*
 * Check-and-logout token callback: completion may record a last-checked time, failure is logged,
 * and both paths end in handleCheckAndLogoutToken with the CheckAndLogoutCallBack.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

class SendTokenToAppForCheckAndLogout(
    private val token: IAMToken,
    private val sdkImpl: IAMOAuth2SDKImpl,
    private val data: UserData,
    private val zuid: String,
    private val back: CheckAndLogoutCallBack
) : IAMTokenCallback() {

    override fun onTokenFetchInitiated() {
    }

    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        // The status tested is the constructor's token, not the iamToken delivered here; only an
        // OK status updates the last-checked time for data's zuid and zuid.
        if (token.getStatus() == IAMErrorCodes.OK) {
            DBHelper.getInstance(sdkImpl.getAppContext())
                .updateLastCheckedTime(data.getZuid(), zuid, System.currentTimeMillis())
        }
        handleCheckAndLogoutToken(sdkImpl, iamToken, back)
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
        // invalid_mobile_code failures are not logged; every other error code is.
        if (errorCode != IAMErrorCodes.invalid_mobile_code)
            LogUtil.logException(
                Throwable(
                    "zuid:" + errorCode?.name + ":" +
                            errorCode?.getDescription()
                )
            )
        // The error code is wrapped in an IAMToken so one handler covers both outcomes.
        handleCheckAndLogoutToken(sdkImpl, IAMToken(errorCode), back)
    }
}
