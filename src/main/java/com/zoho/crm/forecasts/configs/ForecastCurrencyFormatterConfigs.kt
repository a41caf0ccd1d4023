package com.zoho.crm.forecasts.configs

import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager
import java.util.Locale

/**
 * Currency formatting preferences; getters may compute values, so repeated reads can differ.
 */
interface ForecastCurrencyFormatterConfigs {

    /**
     * The number format type in the user preference
     **/
    fun getFormatType(): ZCRMAnalyticsDataFormatManager.FormatType

    /**
     * The Currency symbol in user preference
     **/
    fun getCurrencySymbol(): String

    /**
     * The currency ISO code of the user
     **/
    fun getCurrencyISOCode(): String

    /**
     * The Number of decimal places in currency
     **/
    fun getDecimalPlaces(): Int

    /**
     * The decimal separator used in the user preference
     **/
    fun getDecimalSeparator(): Char

    /**
     * The thousand separator used in the user preference
     **/
    fun getThousandSeparator(): Char

    /**
     * The separators are given on their own, so they need not match this locale's.
     */
    fun getLocale(): Locale
}
