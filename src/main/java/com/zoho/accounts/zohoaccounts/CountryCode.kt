/*
 * Three country codes, each storing its own name as text.
 */
package com.zoho.accounts.zohoaccounts

enum class CountryCode constructor(private val code: String) {
    COM("COM"), CN("CN"), UAE("UAE");
}
