/*
 * Host-supplied settings for date, time and currency formats, colours, toolbar, record and URL
 * handling, and screen-change callbacks. The defaults turn on split screen, deep linking and the
 * network status bar, supply no toolbar or theme callback, and make openURL do nothing.
 */
package com.zoho.crm.forecasts.configs

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar

interface ForecastFeatureConfigs {

    fun getDateFormat(): String

    fun getTimeFormat(): String

    /**
     * ZCRMForecastSDK.getFragment reads this together with a tablet check to choose the
     * split-screen fragment.
     */
    fun isSplitScreenSupported(): Boolean = true

    fun getCurrencyFormatterConfigs(): ForecastCurrencyFormatterConfigs

    fun handleSelectedRecord(context: Context, moduleAPIName: String, recordId: Long)

    fun onScreenChange(screen: ForecastScreen, screenEvent: ScreenEvent)

    fun getColorPalette(): List<String>

    fun getToolbar(parent: ViewGroup): Toolbar? = null

    fun openURL(context: Context, url: String) {
    }

    fun shouldEnableDeepLinkingFeature() : Boolean = true

    fun attachNetworkStatusBar(): Boolean = true

    fun onSystemThemeChange(context: Context): ((Any?) -> Unit)? = null
}
