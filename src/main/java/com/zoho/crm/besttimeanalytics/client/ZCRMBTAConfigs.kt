package com.zoho.crm.besttimeanalytics.client

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import android.content.Context
import android.graphics.Typeface
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreen
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents

/**
 * Host-supplied settings for the Best Time Analytics module, stored through
 * ZCRMBestTimeAnalytics.getBTAFragment and read by its screens.
 */
interface ZCRMBTAConfigs {

    /**
     * String format for Time like "HH:mm:ss" (24-hour format)
     */
    fun getTimeFormat(context: Context): String

    /**
     * String format for Date like "yyyy-MM-dd"
     */
    fun getDateFormat(context: Context): String

    /**
     * Used to implement dark theme for the application.
     * Boolean value returned by the callback should be true when the current theme is dark.
     */
    fun isDarkTheme(context: Context): Boolean

    /**
     * Used to define the custom Font style for all the Texts in the module.
     */
    fun getFontStyle(): FontFamily

    /**
     * If the module has the capability of persisting the last opened state of the screen
     * this callback can be used to decide if the last opened state can be loaded
     */
    fun shouldModuleOpenWithLastState(): Boolean{
        // Defaults to true, so the last opened state is loaded unless the host overrides this.
        return true
    }

    /**
     *  Used to define whether to display the network connectivity status bar above the Best Time Analytics module.
     *  Call back can be used to provide logic according to the app.
     */
    fun shouldShowNetworkStatusBar(): Boolean{
        // Defaults to true, so the status bar is shown unless the host overrides this.
        return true
    }

    /**
     * Used to provide the drawable resource for pre-defined icons in the application.
     * @param context of the activity or application which is invoking this callback.
     * @param iconResource specific Enum is passed to implement and return the desired icon resource.
     * @see [IconResource]
     */
    fun getIcon(context: Context, iconResource: IconResource): Int

    /**
     * Handles the events raised by the module screens.
     */
    fun handleEvent(event: ZCRMBTAScreenEvents)

    /**
     * Used to provide a list of colors for charts.
     */
    fun getChartColorPalette(): List<Int>

    /**
     * log Exception.
     */
    fun logError(exception: Exception)

    /**
     * used to print log message
     */
    fun log(message:String)

    /**
     * This callback provides the details of the current module screen whenever the screen changes.
     */
    fun onScreenChanged(screen: ZCRMBTAScreen?)

    /**
     * This callback can be used to change the default module name.
     */
    fun getModuleTitle(context: Context): String? {
        // Returning null keeps the module's default title.
        return null
    }

    /**
    * this callback is used to get the Typeface object of passed [FontWeight] of this module's custom font style
    */
    fun getFontStyleAsTypeface(context: Context, style: FontWeight): Typeface
}
