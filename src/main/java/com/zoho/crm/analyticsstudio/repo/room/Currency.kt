/*
 * Table and column names for stored currency formats, used in the CurrencyFormatDao queries.
 * CurrencyFormatInfo spells the same names as literals, so the two must change together.
 */
package com.zoho.crm.analyticsstudio.repo.room

object Currency {
    const val CURRENCY_FORMAT_INFO = "currency_format_info"
    const val ISO_CODE = "iso_code"
    const val CURRENCY_SYMBOL = "currency_symbol"
    const val DECIMAL_PLACES = "decimal_places"
    const val DECIMAL_SEPARATOR = "decimal_separator"
    const val THOUSAND_SEPARATOR = "thousand_separator"

}
