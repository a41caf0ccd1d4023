/*
 * Builds a token result carrying only the invalid_authtoken status code.
 */
package com.zoho.accounts.zohoaccounts

class EnhanceTokenInvalidAuth {
    fun run(): IAMToken = IAMToken(IAMErrorCodes.invalid_authtoken)
}
