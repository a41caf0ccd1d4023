/*
 * Gets the user's token for FCM verification status by delegating to impl.getToken.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun tokenForFcmVerificationStatus(impl: IAMOAuth2SDKImpl, currentUser: UserData): IAMToken {
    return impl.getToken(currentUser)
}
