/*
 * Contract supplying formatting settings: implementors choose a FormatType of INDIAN or
 * INTERNATIONAL and provide the language, date and time patterns, currency details, decimal places
 * and separator characters.
 */
package com.zoho.crm.analyticslibrary.preference

import com.zoho.crm.analyticslibrary.data.Languages

interface ZCRMAnalyticsDataFormatManager {
    enum class FormatType{
        INDIAN,
        INTERNATIONAL
    }

    fun getFormatType(): FormatType

    fun getLanguage(): Languages

    fun getDateFormat(): String

    fun getTimeFormat(): String

    fun getCurrencyLocale(): String

    fun getCurrencySymbol(): String

    fun getCurrencyISOCode(): String

    fun getDecimalPlaces(): Int

    fun getThousandSeparator(): Char

    fun getDecimalSeparator(): Char

}
