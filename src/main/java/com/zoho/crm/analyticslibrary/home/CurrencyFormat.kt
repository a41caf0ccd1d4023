/*
 * Holds decimal count, separators and symbol for formatting currency amounts.
 */
package com.zoho.crm.analyticslibrary.home

data class CurrencyFormat(
    val decimalPlaces: Int,
    val decimalSeparator: String,
    val thousandSeparator: String,
    val currencySymbol: String
)
