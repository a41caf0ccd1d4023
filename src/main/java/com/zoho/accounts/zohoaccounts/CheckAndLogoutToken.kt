/*
 * Suspending form of checkAndLogoutBlock that returns the token instead of calling back. It shares
 * the same per-user locks, returns the stored access token when no force is needed, and otherwise
 * fetches on the caller's dispatcher. It stamps success and logs errors other than
 * invalid_mobile_code.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun checkAndLogoutToken(impl: IAMOAuth2SDKImpl, currentUser: UserData, reason: ForceTokenReason): IAMToken {
    val fetchHandler = AccountsHandler.getInstance(impl.getAppContext())
    val userLock = IAMOAuth2SDKImpl.userLocks.getOrPut(currentUser.zuid) { Mutex() }
    val dbHelper = DBHelper.getInstance(impl.getAppContext())

    return userLock.withLock {
        val localToken = dbHelper.getInternalToken(currentUser.zuid, "AT")
        val shouldForce = fetchHandler.isForceRequired(currentUser, reason)
        if (!shouldForce) {
            return IAMToken(localToken)
        }

        val tokenResponse = fetchHandler.fetchToken(currentUser, true, false)

        if (tokenResponse.errorCode == IAMErrorCodes.OK) {
            DBHelper.getInstance(impl.getAppContext()).updateLastForced(
                currentUser.zuid,
                reason.name,
                System.currentTimeMillis()
            )
        } else if (tokenResponse.errorCode != IAMErrorCodes.invalid_mobile_code) {
            LogUtil.logException(Throwable("zuid:" + tokenResponse.errorCode?.name + ":" + tokenResponse.errorCode?.errorMessage))
        }
        // The response is returned even on failure, so callers must check its error code.
        tokenResponse
    }
}
