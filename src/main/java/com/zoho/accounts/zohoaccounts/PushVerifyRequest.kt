/*
 * Wraps a single PushStatusUpdate, holding its status code and type.
 */
package com.zoho.accounts.zohoaccounts

data class PushVerifyRequest(val pushStatusUpdate: PushStatusUpdate)
