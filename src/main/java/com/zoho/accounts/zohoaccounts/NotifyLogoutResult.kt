/*
 * Reports completion to the callback with a freshly built OK token, without any further checks.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

private suspend fun notifyLogoutResult(tokenCallback: CheckAndLogoutCallBack) {
    val iamToken = IAMToken(IAMErrorCodes.OK)
    tokenCallback.onComplete(iamToken)
}
