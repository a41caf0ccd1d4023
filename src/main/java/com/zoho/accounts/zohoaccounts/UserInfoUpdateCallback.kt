/*
 * Token callback that, once a token is available, fetches fresh user info and saves it to the
 * local database, then hands the result to a stored listener. Every lateinit field must be set
 * before a token result arrives.
 */
package com.zoho.accounts.zohoaccounts

internal class UserInfoUpdateCallback : IAMTokenCallback() {
    internal lateinit var impl: IAMOAuth2SDKImpl
    /**
     * Passed to fetchUserInfoFor as its forceRefresh argument; it is false unless assigned.
     */
    internal var forceRefresh: Boolean = false
    internal lateinit var userKey: String
    internal lateinit var userValue: String
    internal lateinit var userData: UserData
    internal lateinit var listener: UserData.UserFetchListener

    /**
     * The final false argument is passed unchanged to fetchUserInfoFor.
     */
    override fun onTokenFetchComplete(iamToken: IAMToken) {
        impl.fetchUserInfoFor(iamToken, userKey, userValue, forceRefresh,
            object : UserData.UserFetchListener {
                // Keeps the current user and listener, so the fetched data, which shadows userData
                // inside this object, can still reach them.
                val tempCurrentUser = userData

                val tempUserCallback = listener
                override fun onUserFetched(userData: UserData) {
                    // Carry the current user's setting over to the refreshed data before saving it
                    userData.setLocalSetting(tempCurrentUser.getLocalSetting())
                    // The database update happens before the listener is told, so the stored user
                    // is already current when onUserFetched runs.
                    DBHelper.getInstance(impl.getAppContext()).updateUser(userData)
                    tempUserCallback.onUserFetched(userData)
                }
                override fun onUserFetchFailed(errorCode: IAMErrorCodes) {
                    tempUserCallback.onUserFetchFailed(errorCode)
                }
            }, false)
    }

    /**
     * Start events are ignored, so the listener only ever hears about success or failure.
     */
    override fun onTokenFetchInitiated() {}

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        listener.onUserFetchFailed(errorCode)
    }
}
