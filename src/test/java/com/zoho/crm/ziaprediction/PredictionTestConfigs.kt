/*
 * Supplies a fixed set of host settings so the prediction module can run in tests. Logging, error
 * reporting and screen or event callbacks all do nothing. Night mode is always off, and fonts and
 * typefaces are the platform defaults. The chart palette and the date and time patterns are
 * constant, so rendered output is repeatable.
 */
package com.zoho.crm.ziaprediction

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily
import com.zoho.crm.ziaprediction.data.configs.IconResource
import com.zoho.crm.ziaprediction.data.configs.Style
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionConfigs
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreen
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents

/** The host's settings the module reads (palette, fonts, formats, logging), as a host hands them to getZiaPredictionFragment. */
object PredictionTestConfigs : ZCRMPredictionConfigs {
    override fun log(message: String, level: Int) = Unit
    override fun recordNonFatalException(exception: Exception) = Unit
    override fun logError(exception: Exception) = Unit
    override fun getModuleTitle(context: Context) = "Prediction"
    override val fontStyle = FontFamily.Default
    override fun isNightMode(context: Context) = false
    /**
     * Android treats resource ID 0 as no resource, so every icon lookup resolves to nothing.
     */
    override fun getIcon(context: Context, iconResource: IconResource) = 0
    override fun getTypeFace(context: Context, style: Style): Typeface = Typeface.DEFAULT
    /**
     * Four fixed platform colours, so the colour any chart picks from this list is the same on
     * every run.
     */
    override val chartColorPalette = listOf(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW)
    override fun onScreenChanged(screen: ZCRMPredictionScreen) = Unit
    override fun handleEvent(event: ZCRMPredictionScreenEvents) = Unit
    /**
     * Dates use day, then month, then a four-digit year, and times use the 24-hour clock.
     */
    override fun getUserDateFormat(context: Context) = "dd/MM/yyyy"
    override fun getDateFormat(context: Context) = "dd/MM/yyyy"
    override fun getTimeFormat(context: Context) = "HH:mm"
}
