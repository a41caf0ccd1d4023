/*
 * Answers the module's settings callbacks with fixed values that do not depend on the context
 * passed in: 24-hour time, day-first dates, a light theme, default fonts and a four-color palette.
 * The event, log, error and screen-change callbacks return Unit and record nothing, so tests see
 * the same settings on every run.
 */
package com.zoho.crm.besttimeanalytics

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.zoho.crm.besttimeanalytics.client.IconResource
import com.zoho.crm.besttimeanalytics.client.ZCRMBTAConfigs
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreen
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents

/** The host's settings the module reads (palette, fonts, logging), as a host hands them to getBTAFragment. */
object BtaTestConfigs : ZCRMBTAConfigs {
    /**
     * A 24-hour pattern, so hour 9 formats as 09:00.
     */
    override fun getTimeFormat(context: Context) = "HH:mm"
    override fun getDateFormat(context: Context) = "dd/MM/yyyy"
    override fun isDarkTheme(context: Context) = false
    override fun getFontStyle() = FontFamily.Default
    /**
     * Returns 0 for every IconResource; Android reserves 0 as the null resource id.
     */
    override fun getIcon(context: Context, iconResource: IconResource) = 0
    override fun handleEvent(event: ZCRMBTAScreenEvents) = Unit
    override fun getChartColorPalette() = listOf(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW)
    override fun logError(exception: Exception) = Unit
    override fun log(message: String) = Unit
    override fun onScreenChanged(screen: ZCRMBTAScreen?) = Unit
    override fun getFontStyleAsTypeface(context: Context, style: FontWeight): Typeface = Typeface.DEFAULT
}
