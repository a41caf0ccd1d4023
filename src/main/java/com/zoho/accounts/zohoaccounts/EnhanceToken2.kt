/*
 * Enhances a user's token to the given scope and returns an IAMToken whose status gives the
 * outcome: scope_already_enhanced if no enhancement is needed, invalid_authtoken if the current
 * token is null or not OK, otherwise the enhanced token or scope_enhancement_failed. Each result
 * is built on the Main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnhanceToken2(private val impl: IAMOAuth2SDKImpl, private val data: UserData, private val scope: String) {
    suspend fun run(): IAMToken {
        if (!IAMOAuth2SDKImpl.isEnhanceNeededFor(impl, data, false)) {
            return withContext(Dispatchers.Main) {
                EnhanceTokenAlreadyEnhanced().run()
            }
        }

        val iamToken = impl.getToken(data)

        return if (iamToken == null || IAMErrorCodes.OK != iamToken.status) {
            withContext(Dispatchers.Main) {
                EnhanceTokenInvalidAuth().run()
            }
        } else {
            IAMConfig.Builder.getInstance().setEnabled(true)
            // The !! throws if appContext is null.
            val token = AccountsHandler.getInstance(impl.appContext).enhanceWithToken(impl.appContext!!, data, iamToken, scope)
            withContext(Dispatchers.Main) {
                EnhanceTokenFallback(token).run()
            }
        }
    }
}
