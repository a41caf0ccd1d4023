/*
 * Wraps a possibly null caller callback. On completion, if the user needs a state update, it sets
 * that user's state to 1 in the database, reloads the user and makes it current before forwarding.
 * Failure and initiation are forwarded unchanged.
 */
package com.zoho.accounts.zohoaccounts

// IAMTokenCallback that updates the stored user when needed, then forwards to the caller's callback.
internal class LoginUserTokenCallback(
    private val callback: IAMTokenCallback?,
    private val data: UserData,
    private val impl: IAMOAuth2SDKImpl,
) : IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        if (data.needsStateUpdate()) {
            DBHelper.getInstance(impl.getAppContext())
                .updateState(data.getZuid(), 1)
            // The user is reloaded from DBHelper after the update so the current user carries the
            // new state, not the state in the older data object.
            val userData =
                DBHelper.getInstance(impl.getAppContext())
                    .getUser(data.getZuid())
            impl.setCurrentUser(userData)
        }
        callback?.onTokenFetchComplete(iamToken)
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
        callback?.onTokenFetchFailed(errorCode)
    }

    override fun onTokenFetchInitiated() {
        callback?.onTokenFetchInitiated()
    }
}
