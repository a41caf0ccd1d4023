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
    val formatType: ZCRMAnalyticsDataFormatManager.FormatType

    /**
     * The Currency symbol in user preference
     **/
    val currencySymbol: String

    /**
     * The currency ISO code of the user
     **/
    val currencyISOCode: String

    /**
     * The Number of decimal places in currency
     **/
    val decimalPlaces: Int

    /**
     * The decimal separator used in the user preference
     **/
    val decimalSeparator: Char

    /**
     * The thousand separator used in the user preference
     **/
    val thousandSeparator: Char

    /**
     * The separators are given on their own, so they need not match this locale's.
     */
    val locale: Locale
}
