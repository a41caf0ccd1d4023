package com.zoho.crm.forecasts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.CommonErrorView
import com.zoho.crm.forecasts.configs.ErrorViewHolder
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

/**
 * Starts the forecast library as the host does, with a host that records what it is told.
 */
object ForecastTestSetup {
    val nonFatals = mutableListOf<Throwable>()
    val selectedRecords = mutableListOf<Pair<String, Long>>()

    fun init(context: Context, splitScreen: Boolean = true): ZCRMForecastSDK = ZCRMForecastSDK.init(
        context,
        object : ForecastExceptionHandler {
            override fun getErrorViewType(screen: ForecastScreen, exception: ForecastException) = ErrorViewType.LAYOUT
            // the app's layout for an error it lays out itself (its setCustomErrorLayout for a general error)
            override fun getErrorView(
                context: Context, screen: ForecastScreen, screenAction: ZCRMAScreenAction, exception: ForecastException,
                refresh: (() -> Unit)?, back: (() -> Unit)?
            ) = ErrorViewHolder(CommonErrorView(context).apply { id = View.generateViewId() }, false)
        },
        object : ForecastLogger {
            override fun onEvent(event: ZCRMAnalyticsScreenEvents.Forecast) {}
            override fun logError(msg: String) {}
            override fun logError(exp: Throwable) {}
            override fun logInfo(msg: String) {}
            override fun recordNonFatalException(exp: Throwable) { nonFatals += exp }
        },
        object : ForecastFeatureConfigs {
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
            override fun onScreenChange(screen: ForecastScreen, screenEvent: ScreenEvent) {}
            override fun getColorPalette() = listOf("#1E88E5", "#43A047", "#FB8C00")
            override fun getToolbar(parent: ViewGroup): Toolbar? = null
        }
    )
}
