/*
 * Turns a Double into a currency string in one of two layouts. The format method picks Indian
 * grouping or three-digit grouping from formatType. Both paths first produce digits with an
 * English NumberFormat, then swap in the configured separators, then pass the text to addSymbol.
 * No state changes between calls.
 */
package com.zoho.crm.analytics.utils.domain

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class CurrencyFormatter(
    private var decimalPlaces: Int,
    private val currencySymbol: String,
    private val formatType: FormatType,
    private val currencyLocale: Locale,
    private val currencyISOCode: String,
    private val addSymbol: Boolean,
    private val groupingSeparator: Char,
    private val decimalSeparator: Char,
) {

    companion object {
        private val CURRENCY_SYMBOL_LAST_COUNTRY = listOf("fr")
    }

    enum class FormatType {
        INDIAN,
        INTERNATIONAL,
    }

    private fun addSymbol(text: String): String {
        var currency = text
        if (addSymbol) {
            // Only a locale whose language is "fr" puts the symbol after the number; any other
            // locale, including the one returned for hi-IN, puts it in front, with one space
            // either way.
            currency = if (CURRENCY_SYMBOL_LAST_COUNTRY.contains(getCurrencyLocale().language)) {
                "$currency $currencySymbol"
            } else {
                "$currencySymbol $currency"
            }
        }
        return currency
    }

    private fun formatIndianCurrency(value: Double): String {
        val formatter = NumberFormat.getInstance(Locale.ENGLISH).apply {
            maximumFractionDigits = decimalPlaces
            minimumFractionDigits = decimalPlaces
            isGroupingUsed = false
        }
        //1234567.88 => [1234567, 88]
        val list = formatter.format(value).split(".")
        // Grouping is off, so the text holds only digits, an optional minus sign and a '.' point,
        // and the split cuts at most once. With decimalPlaces 0 there is no point, and
        // fractionalPart is null.
        val numberPart = list[0]
        val fractionalPart = list.getOrNull(1)

        val current = StringBuilder()
        for (count in 0 until numberPart.length) {
            // For each digit, insert it at the 0th position
            current.insert(0, numberPart[numberPart.lastIndex - count])

            // Indian grouping: a separator after the first three digits, then after every two,
            // only when another digit follows
            if ((count == 2 || (count > 2 && count % 2 == 0)) &&
                count < numberPart.lastIndex && numberPart[numberPart.lastIndex - count - 1].isDigit()
            ) {
                // Trace for 1234567: separators go in after counts 2 and 4, giving 12,34,567, and
                // count 6 fails count < lastIndex. For -12345 the check at count 4 sees '-', so no
                // separator lands before the sign: -12,345.
                current.insert(0, groupingSeparator)
            }
        }
        if (fractionalPart != null) {
            current.append(decimalSeparator)
            current.append(fractionalPart)
        }
        return addSymbol(current.toString())
    }

    private fun formatNormalCurrency(value: Double): String {
        val formatter = (NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat).apply {
            maximumFractionDigits = decimalPlaces
            minimumFractionDigits = decimalPlaces
        }
        //1234567.88 => 1,234,567.88
        val strigifiedString = formatter.format(value)
        val current = StringBuilder()
        // Characters are copied into a new builder one at a time, so swapping ',' and '.' cannot
        // clash. For 1234567.88 with '.' grouping and ',' decimal, the result is 1.234.567,88.
        for (char in strigifiedString) {
            if (char == '.') {
                current.append(decimalSeparator)
            } else if (char == ',') {
                current.append(groupingSeparator)
            } else {
                current.append(char)
            }
        }
        return addSymbol(current.toString())
    }

    private fun getCurrencyLocale(): Locale {
        if (currencyLocale == Locale("hi", "IN")) {
            return Locale("en", "IN")
        }
        return currencyLocale
    }

    fun format(value: Double): String {
        return when (formatType) {
            FormatType.INDIAN -> formatIndianCurrency(value)
            FormatType.INTERNATIONAL -> formatNormalCurrency(value)
        }
    }
}
