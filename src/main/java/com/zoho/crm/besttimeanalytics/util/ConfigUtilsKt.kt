@file:JvmName("ConfigUtilsKt")

package com.zoho.crm.besttimeanalytics.util

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight

import com.zoho.crm.besttimeanalytics.client.IconResource
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalytics
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreen
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents

/**
 * Top-level values here are read from configs once, when this file's class first loads, so configs
 * must be ready before any function here is first used.
 */
@get:JvmName("chartColorPaletteValue")
val chartColorPalette = ZCRMBestTimeAnalytics.configs.getChartColorPalette()

/**
 * Mutable, unlike its neighbours; reassigning it does not change configs.
 */
@get:JvmName("fontStyleValue")
var fontStyle = ZCRMBestTimeAnalytics.configs.getFontStyle()

val shouldShowNetworkStatusBar = ZCRMBestTimeAnalytics.configs.shouldShowNetworkStatusBar()

/**
 * Logs an informational message. This function provides a convenient way to log general
 * information within the application.
 *
 * @param message: The informational message to be logged as a string.
 */
fun getFontStyle() = ZCRMBestTimeAnalytics.configs.getFontStyle()

fun getChartColorPalette() = ZCRMBestTimeAnalytics.configs.getChartColorPalette()

fun logInfo(message: String) {
    ZCRMBestTimeAnalytics.configs.log(message)
}

/**
 * Logs an error. This function provides a convenient way to log exceptions
 * within the application.
 *
 * @param exception: The exception to be logged.
 */
fun logError(exception: Exception) {
    ZCRMBestTimeAnalytics.configs.logError(exception)
}

/**
 * Returns the Typeface object for bold typeface.
 *
 * @param context: The context from which to retrieve the Typeface.
 * @return The Typeface object for bold typeface.
 */
fun getBoldTypeface(context: Context) =
    ZCRMBestTimeAnalytics.configs.getFontStyleAsTypeface(context, FontWeight.Bold)

/**
 * Returns the Typeface object for normal typeface.
 *
 * @param context: The context from which to retrieve the Typeface.
 * @return The Typeface object for normal typeface.
 */
fun getNormalTypeface(context: Context) =
    ZCRMBestTimeAnalytics.configs.getFontStyleAsTypeface(context, FontWeight.Normal)

@Composable
fun Context.getModuleTitle(): String? {
    return ZCRMBestTimeAnalytics.configs.getModuleTitle(this)
}

/**
 * An Exception from the host callback is logged and not rethrown, so a failing handler does not
 * reach the caller.
 */
fun onScreenChange(screen: ZCRMBTAScreen) {
    try {
        ZCRMBestTimeAnalytics.configs.onScreenChanged(screen)
    } catch (e: Exception) {
        logError(e)
    }
}

/**
 * Unlike onScreenChange, an exception from handleEvent propagates to the caller.
 */
fun addEvent(event: ZCRMBTAScreenEvents) {
    ZCRMBestTimeAnalytics.configs.handleEvent(event)
}

@Composable
fun isDarkTheme() = ZCRMBestTimeAnalytics.configs.isDarkTheme(LocalContext.current)

fun getDateFormat(context: Context): String {
    return ZCRMBestTimeAnalytics.configs.getDateFormat(context)
}

fun getTimeFormat(context: Context): String {
    return ZCRMBestTimeAnalytics.configs.getTimeFormat(context)
}

fun getIcon(context: Context, iconResource: IconResource): Int {
    return ZCRMBestTimeAnalytics.configs.getIcon(context, iconResource)
}
