/*
 * Runs a forced token refresh for one user under that user's mutex and reports through a callback
 * on the main dispatcher. If isForceRequired declines, it only notifies success. Otherwise it
 * fetches on the IO dispatcher, records the last-forced time for this reason, and passes the
 * response to finishCheckAndLogout.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun checkAndLogoutBlock(
    impl: IAMOAuth2SDKImpl,
    currentUser: UserData,
    reason: ForceTokenReason,
    callback: CheckAndLogoutCallBack
) {
    val fetchHandler = AccountsHandler.getInstance(impl.getAppContext())
    // One lock per user so concurrent forced refreshes for the same account run one at a time
    val userLock =
        IAMOAuth2SDKImpl.userLocks.getOrPut(currentUser.zuid) { Mutex() }
    userLock.withLock {
        val shouldForce = fetchHandler.isForceRequired(currentUser, reason)
        if (!shouldForce) {
            withContext(Dispatchers.Main) {
                callback.notifySuccess()
            }
            // This return exits the whole function from the inline withLock block, and the lock is
            // still released first.
            return
        }

        val tokenResponse = withContext(Dispatchers.IO) {
            fetchHandler.fetchToken(currentUser, true)
        }

        // Only an OK response stores the last-forced time for this reason, so a failed fetch
        // leaves the stored value unchanged.
        if(tokenResponse.errorCode == IAMErrorCodes.OK) {
            DBHelper.getInstance(impl.getAppContext()).updateLastForced(
                currentUser.zuid,
                reason.name,
                System.currentTimeMillis()
            )
        }

        withContext(Dispatchers.Main) {
            finishCheckAndLogout(
                impl,
                currentUser,
                tokenResponse,
                callback,
                reason
            )
        }

    }

}
