/*
 * Holds a ZUID with its token refresh reason and last refresh time.
 */
package com.zoho.accounts.zohoaccounts

data class TokenRefreshInfo(
    val zuid: String,
    val tokenRefreshReason: String,
    val lastTokenRefreshTime: Long
)
