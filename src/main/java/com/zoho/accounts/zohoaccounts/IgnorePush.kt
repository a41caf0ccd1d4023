/*
 * Mutable holder of an optional session token, push type and integer id.
 */
package com.zoho.accounts.zohoaccounts

data class IgnorePush(
    var SessionToken: String?,
    var pushType: String,
    var uniqueId: Int
)
