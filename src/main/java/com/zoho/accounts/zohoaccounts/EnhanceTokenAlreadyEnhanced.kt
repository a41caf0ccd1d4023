/*
 * Builds a token result carrying only the scope_already_enhanced status code.
 */
package com.zoho.accounts.zohoaccounts

class EnhanceTokenAlreadyEnhanced {
    fun run(): IAMToken = IAMToken(IAMErrorCodes.scope_already_enhanced)
}
