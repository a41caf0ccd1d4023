/*
 * Handles check-and-logout outcomes for a user fetch: an already-logged-in result fails the
 * listener with user_already_logged_in described by the zuid, and a failed check runs the
 * dataUnSelect action.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

class SetUserInfoFetchedCallback(
    private val dataUnSelect: () -> Unit?,
    private val zuid: String,
    private val listener: UserData.UserFetchListener?
) : CheckAndLogoutCallBack {
    override fun onUserAlreadyLoggedIn(token: IAMToken?) {
        val userAlreadyLoggedInErrorCode = IAMErrorCodes.user_already_logged_in
        userAlreadyLoggedInErrorCode.setDescription(zuid)
        listener?.onUserFetchFailed(userAlreadyLoggedInErrorCode)
    }

    override fun onCheckFailed() {
        dataUnSelect.invoke()
    }
}
