/*
 * Returns the given token, or a scope_enhancement_failed token when it is null.
 */
package com.zoho.accounts.zohoaccounts

class EnhanceTokenFallback(private val token: IAMToken?) {
    fun run(): IAMToken {
        return token ?: IAMToken(IAMErrorCodes.scope_enhancement_failed)
    }
}
