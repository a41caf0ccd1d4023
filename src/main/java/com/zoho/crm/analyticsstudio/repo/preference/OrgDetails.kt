/*
 * Holds one organization's currency display settings, which AppPreferenceManager writes to
 * localePref and rebuilds from it, one key per field.
 */
package com.zoho.crm.analyticsstudio.repo.preference

import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analyticslibrary.data.Languages

data class OrgDetails(
    val currencyISOCode: String,
    val currencyLocale: Languages,
    val currencySymbol: String,
    val decimalSeparator: Char,
    val thousandSeparator: Char,
    val decimalPlaces: Int,
    val formatType: CurrencyFormatter.FormatType
)
