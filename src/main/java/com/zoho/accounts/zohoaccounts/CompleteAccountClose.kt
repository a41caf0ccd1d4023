/*
 * Records a close_account force-logout timestamp for the user only when the token's status is OK,
 * then always hands the token to the app through sendTokenToAppStatic with reason close_account.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

private suspend fun completeAccountClose(
    token: IAMToken,
    impl: IAMOAuth2SDKImpl,
    user: UserData,
    callback: CheckAndLogoutCallBack
) {
    if (token.getStatus() == IAMErrorCodes.OK) {
        val dbHelper = DBHelper.getInstance(impl.getAppContext())
        dbHelper.updateForceLogoutTimestamp(
            user.getUserId(),
            "close_account",
            System.currentTimeMillis()
        )
    }
    IAMOAuth2SDKImpl.sendTokenToAppStatic(
        impl,
        user,
        token,
        callback,
        "close_account"
    )
}
