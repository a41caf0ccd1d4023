/*
 * A shared object that starts the forecast library through ZCRMForecastSDK.init with stub host
 * callbacks: an exception handler, a logger, and feature configs with fixed date, time and
 * US-dollar formats. Three callbacks append to lists the tests read afterwards: non-fatal
 * exceptions, selected records as module name and record id pairs, and opened URLs. Nothing here
 * clears those lists, so a test empties them itself before acting. splitScreen feeds
 * isSplitScreenSupported, letting a test pick either layout on a large screen.
 */
package com.zoho.crm.forecasts

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager
import com.zoho.crm.forecasts.configs.ErrorViewType
import com.zoho.crm.forecasts.configs.ForecastCurrencyFormatterConfigs
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastExceptionHandler
import com.zoho.crm.forecasts.configs.ForecastFeatureConfigs
import com.zoho.crm.forecasts.configs.ForecastLogger
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ScreenEvent
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts the forecast library as the host does, with a host that records what it is told.
 */
object ForecastTestSetup {
    // the library reports from its worker threads while a test reads them
    val nonFatals: MutableList<Throwable> = CopyOnWriteArrayList()
    /**
     * Copy-on-write for the same reason as nonFatals: the library writes while the test reads.
     */
    val selectedRecords: MutableList<Pair<String, Long>> = CopyOnWriteArrayList()
    val openedUrls: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Every call initialises the SDK again with a fresh config and returns what init returns, so
     * tests may call it several times with different splitScreen values.
     */
    fun init(context: Context, splitScreen: Boolean = true): ZCRMForecastSDK = ZCRMForecastSDK.init(
        context,
        object : ForecastExceptionHandler {
            // the app's answer for most forecast errors (its DEFAULT): the library lays out its own error view
            override fun getErrorViewType(screen: ForecastScreen, exception: ForecastException) = ErrorViewType.DELEGATE
        },
        object : ForecastLogger {
            override fun onEvent(event: ZCRMAnalyticsScreenEvents.Forecast) {}
            override fun logError(msg: String) {}
            override fun logError(exp: Throwable) {}
            override fun logInfo(msg: String) {}
            // The only logger hook that keeps anything; the events, errors and info above are
            // discarded.
            override fun recordNonFatalException(exp: Throwable) { nonFatals += exp }
        },
        object : ForecastFeatureConfigs {
            // With this pattern a date label reads like 05/01/2024, as DateGranularityTest
            // expects.
            override fun getDateFormat() = "dd/MM/yyyy"
            override fun getTimeFormat() = "HH:mm"
            override fun isSplitScreenSupported() = splitScreen
            override fun getCurrencyFormatterConfigs() = object : ForecastCurrencyFormatterConfigs {
                override fun getFormatType() = ZCRMAnalyticsDataFormatManager.FormatType.INTERNATIONAL
                override fun getCurrencySymbol() = "$"
                override fun getCurrencyISOCode() = "USD"
                override fun getDecimalPlaces() = 2
                override fun getDecimalSeparator() = '.'
                override fun getThousandSeparator() = ','
                override fun getLocale(): Locale = Locale.US
            }
            override fun handleSelectedRecord(context: Context, moduleAPIName: String, recordId: Long) {
                selectedRecords += moduleAPIName to recordId
            }
            override fun openURL(context: Context, url: String) {
                openedUrls += url
            }
            override fun onScreenChange(screen: ForecastScreen, screenEvent: ScreenEvent) {}
            override fun getColorPalette() = listOf("#1E88E5", "#43A047", "#FB8C00")
            // Returning null gives the library no host toolbar.
            override fun getToolbar(parent: ViewGroup): Toolbar? = null
        }
    )
}
