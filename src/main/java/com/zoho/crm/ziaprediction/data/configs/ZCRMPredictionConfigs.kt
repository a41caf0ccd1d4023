package com.zoho.crm.ziaprediction.data.configs

import android.content.Context
import android.graphics.Typeface
import com.zoho.crm.ziaprediction.ui.theme.PredictionFontStyle

/**
 * Hooks the host app supplies, handed in through ZCRMPrediction.getZiaPredictionFragment.
 */
interface ZCRMPredictionConfigs {

    /**
     * @param message Message to be logged to console
     * @param level log level
     **/

    fun log(message: String, level: Int)

    /**
     * @param exception Exception to be logged to crash analyzer console
     **/

    fun recordNonFatalException(exception: Exception)

    /**
     * @param exception logs error message
     **/

    fun logError(exception: Exception)

    /**
     * Title text for the module, supplied by the host for the given context.
     */
    fun getModuleTitle(context: Context): String

    /**
     * @return font style used by the prediction screens
     **/

    val fontStyle: PredictionFontStyle

    /**
     * @param context context object
     * @return true if night theme is enabled.
     **/

    fun isNightMode(context: Context): Boolean

    /**
     * @param iconResource Variant corresponding to request iconResource
     * @param context context instance
     * @return Drawable resource id for the relevant variant
     **/

    fun getIcon(context: Context, iconResource: IconResource): Int

    /**
     * Returns the typeface matching the requested Style weight.
     */
    fun getTypeFace(context: Context, style: Style): Typeface

    /**
     * Colour ints for charts, supplied by the host.
     */
    val chartColorPalette: List<Int>

    /**
     * Triggers when screen is changed.
     * @param screen - Instance of ZCRMPredictionScreen which represents the screen event.
     **/

    fun onScreenChanged(screen: ZCRMPredictionScreen)

    /**
     * Triggers on Prediction event.
     **/

    fun handleEvent(event: ZCRMPredictionScreenEvents)

    /**
     * Whether the network status bar is shown; enabled when not overridden.
     * */

    fun shouldShowNetworkStatusBar():Boolean = true

    /**
     * @param context context
     * @return date format of the user
     **/

    fun getUserDateFormat(context: Context): String

    /**
     * @param context context
     * @return date format
     **/

    fun getDateFormat(context: Context): String

    /**
     * @param context context
     * @return time format
     **/

    fun getTimeFormat(context: Context): String

}
