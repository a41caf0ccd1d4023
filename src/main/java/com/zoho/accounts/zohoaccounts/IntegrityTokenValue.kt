/*
 * Returns the same token instance it receives, unchanged.
 */
package com.zoho.accounts.zohoaccounts

internal fun getIntegrityTokenValue(token: IAMToken): IAMToken {
    return token
}
