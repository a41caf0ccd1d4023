/*
 * Passes the token to the app through sendTokenToAppStatic, using the ForceTokenReason constant's
 * name as the reason string.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

private suspend fun completeForceLogout(
    impl: IAMOAuth2SDKImpl,
    user: UserData,
    token: IAMToken,
    callback: CheckAndLogoutCallBack,
    type: ForceTokenReason
) {
    IAMOAuth2SDKImpl.sendTokenToAppStatic(impl, user, token, callback, type.name)
}
