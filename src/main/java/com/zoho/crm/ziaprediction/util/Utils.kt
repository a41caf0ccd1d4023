/*
 * Gathers small helpers for the prediction UI. Composable checks read device type, orientation,
 * view type and screen height from composition locals. Conversions from dp to pixels use the
 * system display density. Thin wrappers pass events, logging, module titles and screen changes to
 * the shared ZCRMPrediction.configs object. The file also provides two loading spinners, a
 * label-and-bold-value text composable, and second() accessors for primitive arrays. The network
 * status flag is read from configs when this file's class first loads, so configs must be ready
 * before any code here is first used.
 */
package com.zoho.crm.ziaprediction.util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log
import com.zoho.crm.ziaprediction.data.chart.data.AnnotatedValue
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreen
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.ui.theme.LocalComponentViewType
import java.util.NoSuchElementException
import kotlin.math.roundToInt

/**
 * Cached once at class initialization, so later changes in the config are not seen by
 * getShouldShowNetworkStatusBar.
 */
private val shouldShowNetworkStatusBar = ZCRMPrediction.configs.shouldShowNetworkStatusBar()

@Composable
fun isTablet(): Boolean {
    return DeviceOrientation.isTablet(LocalContext.current)
}

@Composable
fun isMobile(): Boolean {
    return DeviceOrientation.isMobile(LocalContext.current)
}

@Composable
fun isLandscape(): Boolean {
    // Reads the current configuration, so callers recompose when the orientation changes; an
    // undefined orientation makes both this and isPortrait return false.
    return LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
}

@Composable
fun isPortrait(): Boolean {
    return LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
}

@Composable
fun getScreenHeight(): Dp {
    return LocalConfiguration.current.screenHeightDp.dp
}

/**
 * The scale factor is densityDpi / 160; at 480 dpi, 10f dp gives 30f. The result is rounded to
 * whole pixels and returned as a Float. System resources are used, not the resources of any
 * context.
 */
fun dpToPx(dp: Float): Float = (dp * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt().toFloat()

/**
 * Unlike dpToPx(Float), this keeps the fraction: 1.5f at 420 dpi gives 3.9375f.
 */
val Float.px: Float
    get() = this * (Resources.getSystem().displayMetrics.densityDpi / 160f)

/**
 * Rounds to the nearest pixel: 3 at 420 dpi is 7.875, which becomes 8.
 */
val Int.px: Int
    get() = (this * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

fun dpToPx(dp: Int): Int = (dp * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

fun addEvent(event: ZCRMPredictionScreenEvents) {
    ZCRMPrediction.configs.handleEvent(event)
}

@Composable
fun getModuleTitle(context: Context): String {
    return ZCRMPrediction.configs.getModuleTitle(context)
}

@Composable
fun ProgressBar(isPredictionCard: Boolean = false) {
    Box(
        Modifier
            .padding(vertical = if (isPredictionCard && isMobile()) 8.dp else 0.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.padding(8.dp),
            color = ZiaPredictionTheme.colors.predictionCardContentTextColor
        )
    }
}

/** A large centred progress circle for a card that is still loading. */
@Composable
fun CircularProgressLarge() {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier.padding(16.dp).size(48.dp),
            color = ZiaPredictionTheme.colors.predictionCardContentTextColor
        )
    }
}

@Composable
fun AnnotatedText(
    modifier: Modifier = Modifier,
    annotatedValue: AnnotatedValue,
    textAlign: TextAlign = TextAlign.Start
) {
    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = ZCRMPrediction.configs.fontStyle
                )
            ) {
                append(annotatedValue.label)
                append(" ")
            }
            withStyle(
                style = SpanStyle(
                    color = ZiaPredictionTheme.colors.primaryTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = ZCRMPrediction.configs.fontStyle
                )
            ) {
                append(annotatedValue.value)
            }
        },
        modifier = modifier,
        textAlign = textAlign
    )
}

fun logInfo(message: String) {
    ZCRMPrediction.configs.log(message, Log.INFO)
}

fun logError(message: String) {
    ZCRMPrediction.configs.log(message, Log.ERROR)
}

fun recordNonFatalException(exception: Exception) {
    ZCRMPrediction.configs.recordNonFatalException(exception)
}

/**
 * This overload passes the exception object to configs.logError, while logError(String) sends text
 * through configs.log at ERROR level.
 */
fun logError(exception: Exception) {
    ZCRMPrediction.configs.logError(exception)
}

@Composable
fun isOverview() = LocalComponentViewType.current == ComponentViewType.OverView

@Composable
fun isDetailView() = LocalComponentViewType.current == ComponentViewType.DetailedView

fun getShouldShowNetworkStatusBar(): Boolean = shouldShowNetworkStatusBar

fun onScreenChange(screen: ZCRMPredictionScreen) {
    // An exception from the config callback is logged and not rethrown, so it never reaches the
    // caller that reports the screen change.
    try {
        ZCRMPrediction.configs.onScreenChanged(screen)
    } catch (e: Exception) {
        logError(e)
    }
}

/**
 * Returns the element at index 1 and throws NoSuchElementException for fewer than two elements,
 * with a message for each case; [0.2, 0.7] returns 0.7.
 */
fun DoubleArray.second(): Double {
    if (isEmpty()) {
        throw NoSuchElementException("DoubleArray is empty.")
    } else if (size == 1) {
        throw NoSuchElementException("DoubleArray has only one element.")
    }
    return this[1]
}

/**
 * Same contract as the DoubleArray version: [1f] throws and [1f, 2f, 3f] returns 2f.
 */
fun FloatArray.second(): Float {
    if (isEmpty()) {
        throw NoSuchElementException("FloatArray is empty.")
    } else if (size == 1) {
        throw NoSuchElementException("FloatArray has only one element.")
    }
    return this[1]
}
