/*
 * Builds display text for forecasts: a currency formatter assembled from the forecast configs, a
 * period label that can end in a highlighted current-period chip, and plain number labels.
 * getPeriodLabel writes the period name and its period string into a SpannableStringBuilder. When
 * asked, it appends a localized chip through setCurrentPeriodString, which puts a span on only the
 * text it just appended.
 */
package com.zoho.crm.forecasts.presentation.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analytics.utils.presentation.RoundedBackgroundSpanV2
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager
import com.zoho.crm.forecasts.configs.ForecastCurrencyFormatterConfigs
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.domain.utils.getPeriodString
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

import java.math.BigDecimal
import java.util.Locale

import kotlin.math.floor

internal object LabelFormatter {

    /**
     * Reads the configs on every access and returns a new formatter, so config changes apply on
     * the next format call. The analytics format type maps one-to-one onto the formatter's own
     * enum.
     */
    val currencyFormatter: CurrencyFormatter
        get() {
            val currencyFormatterConfigs: ForecastCurrencyFormatterConfigs = configs.getCurrencyFormatterConfigs()
            val type = when (currencyFormatterConfigs.getFormatType()) {
                ZCRMAnalyticsDataFormatManager.FormatType.INDIAN -> CurrencyFormatter.FormatType.INDIAN
                ZCRMAnalyticsDataFormatManager.FormatType.INTERNATIONAL -> CurrencyFormatter.FormatType.INTERNATIONAL
            }
            return CurrencyFormatter(
                currencyFormatterConfigs.getDecimalPlaces(),
                currencyFormatterConfigs.getCurrencySymbol(),
                type,
                currencyFormatterConfigs.getLocale(),
                currencyFormatterConfigs.getCurrencyISOCode(),
                true,
                currencyFormatterConfigs.getThousandSeparator(),
                currencyFormatterConfigs.getDecimalSeparator()
            )
        }

    // Appends the label and highlights it with a rounded chip background
    private fun SpannableStringBuilder.setCurrentPeriodString(context: Context, periodString: String) {
        append(periodString)
        // The span runs from the old length to the new one, so it covers exactly the appended
        // label: for a 20-character builder and a 9-character label it spans 20 to 29.
        setSpan(
            RoundedBackgroundSpanV2(
                context.getAttributeColor(R.attr.chipBackgroundColor),
                context.getAttributeColor(R.attr.chipTextColor),
                4.dpInF,
            ), length - periodString.length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * The result reads as the period name, a space, and the string that getPeriodString builds
     * from showDateRange and locale. The chip is added only when appendCurrentPeriodString is
     * true.
     */
    fun getPeriodLabel(
        forecast: ZCRMForecast,
        context: Context,
        locale: Locale,
        showDateRange: Boolean,
        appendCurrentPeriodString: Boolean = false,
    ): CharSequence = forecast.period.name.plus(" ").plus(forecast.getPeriodString(context, showDateRange, locale)).let {

        SpannableStringBuilder(it).apply {
            if (appendCurrentPeriodString) {
                append(" ")

                when (forecast.period.type) {
                    ZCRMFiscalPeriod.Type.Quarter -> R.string.forecast_current_quarter
                    ZCRMFiscalPeriod.Type.Month -> R.string.forecast_current_month
                    ZCRMFiscalPeriod.Type.Period -> R.string.zcrma_current_period
                    else -> TODO("Throw unhandled period exception")
                }.let { context.getString(it) }.let {
                    " $it "
                }.also {
                    setCurrentPeriodString(context, it)
                }
            }
        }
    }

    /**
     * Formats through a newly built currencyFormatter, because the getter rebuilds it on each
     * call.
     */
    fun Double.asCurrency() = currencyFormatter.format(this)

    /**
     * Whole values drop their fraction, so 5.0 gives "5" and 2.5 gives "2.5". BigDecimal.valueOf
     * uses the short decimal form of the Double, so 0.1 prints "0.1".
     */
    fun Double.asLabel() = BigDecimal.valueOf(this).let {
        if (this - floor(this) == 0.0) it.toInt().toString() else it.toString()
    }

}
