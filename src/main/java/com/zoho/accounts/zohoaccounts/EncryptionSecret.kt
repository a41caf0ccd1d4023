/*
 * Mutable pair of an alias and an associated data string.
 */
package com.zoho.accounts.zohoaccounts

data class EncryptionSecret constructor(

    var alias: String,

    var data: String
)
