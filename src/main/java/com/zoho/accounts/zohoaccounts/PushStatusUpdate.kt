package com.zoho.accounts.zohoaccounts

/**
 * Status and type reported for a push notification.
 */
data class PushStatusUpdate(
    val status: Int,
    val type: String  // Type of the push notification
)
