/*
 * Composable helpers that read the current composition's context and configuration to report
 * device class, orientation, view type and screen height. Extensions also convert dp to pixels
 * from the system display density.
 */
@file:JvmName("UIUtilsKt")

package com.zoho.crm.besttimeanalytics.util

import android.content.res.Configuration
import android.content.res.Resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType

import kotlin.math.roundToInt

/**
 * Scales by densityDpi/160 and rounds, so 10 at 480 dpi gives 30; it reads system resources, not a
 * Context.
 */
inline val Int.px: Int
    get() = (this * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

/**
 * Same scaling as the Int version, without rounding.
 */
inline val Float.px: Float
    get() = (this * (Resources.getSystem().displayMetrics.densityDpi / 160f))

val isMobile: Boolean
    @Composable
    get() {
        val context = LocalContext.current
        return DeviceOrientation.isMobile(context)
    }

val isTablet: Boolean
    @Composable
    get() {
        val context = LocalContext.current
        return DeviceOrientation.isTablet(context)
    }

/**
 * Reflects the current configuration, independent of the resource that isMobile and isTablet read.
 */
val isPortrait: Boolean
    @Composable
    get() = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

val isOverview: Boolean
    @Composable
    get() {
        return LocalComponentViewType.current == ComponentViewType.OverView
    }

/**
 * The screen height in dp.
 */
val screenHeight: Dp
    /**
     * JvmName gives this getter the name screenHeightDp for Java callers.
     */
    @Composable
    @JvmName("screenHeightDp")
    get() = LocalConfiguration.current.screenHeightDp.dp

@Composable
fun getScreenHeight(): Dp = screenHeight


val screenHeightAsInt: Int
    @Composable
    get() = LocalConfiguration.current.screenHeightDp
