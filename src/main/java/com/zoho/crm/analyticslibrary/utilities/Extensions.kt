package com.zoho.crm.analyticslibrary.utilities

import android.content.Context
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * A wrapper method to run coroutines on Main mode internally
 * @param block suspending method to execute
 */
fun runOnMain(block: suspend () -> Unit) {
    // Each call makes a new scope with no parent job, so the block is not cancelled with any
    // caller and this returns before the block runs.
    CoroutineScope(Dispatchers.Main).launch { block.invoke() }
}

/**
 * A wrapper method to run coroutines on IO mode internally
 * @param block method to execute
 */
fun runOnIO(block: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch { block.invoke() }
}

/**
 * A wrapper method to run coroutines on Default mode internally
 * @param block method to execute
 */
fun runOnDefault(block: () -> Unit) {
    CoroutineScope(Dispatchers.Default).launch { block.invoke() }
}

/**
 * A coroutine wrapper function which runs the given block(ie all UI data mapping on ZCRMAnalytics mobile library)
 * on any deferred computation mode (default set as default) and leveraging the coroutine extensions.
 */
suspend fun asyncOnDefault(scope: CoroutineContext? = null, block: () -> Unit) {
    // A null context falls back to Dispatchers.Default. await suspends the caller until the block
    // ends and rethrows anything it throws.
    CoroutineScope(scope ?: Dispatchers.Default).async {
        return@async block.invoke()
    }.await()
}

/**
 * A coroutine wrapper function which runs the given block(ie all UI data mapping on ZCRMAnalytics mobile library)
 * on the UI thread and leveraging the coroutine extensions for main thread.
 */
suspend fun asyncOnMain(block: () -> Unit) {
    // Suspends the caller until the block has run on the main thread. Exceptions from the block
    // are rethrown here.
    CoroutineScope(Dispatchers.Main).async {
        return@async block.invoke()
    }.await()
}

/**
 * A method which returns the error message for no content state(ie data unavailable) based on activity type
 * @param context
 */
fun ZCRMAnalyticsActivity.getNoContentErrorMessage(context: Context): String = context.getString(
    R.string.zcrma_no_records_found, when (this) {
        // Several activities share the same noun. Any activity not listed falls back to the
        // generic data word.
        ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY -> context.getString(R.string.zcrma_components)
        ZCRMAnalyticsActivity.SPLIT_SCREEN_ACTIVITY -> context.getString(R.string.zcrma_dashboards)
        ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY -> context.getString(R.string.zcrma_dashboards)
        ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY -> context.getString(R.string.zcrma_components)
        ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY -> context.getString(R.string.zcrma_switch_folder)
        ZCRMAnalyticsActivity.REPORTS_META_ACTIVITY -> context.getString(R.string.zcrma_report_plural)
        else -> context.getString(R.string.zcrma_data)
    })

/** The analytics theme around this context, as [contextThemeWrapper] gives it. */
fun Context.getContextThemeWrapper(): ContextThemeWrapper = ContextThemeWrapper(this, ThemeManager.getThemeRes(this))

@JvmName("contextThemeWrapperOf")
fun getContextThemeWrapper(context: Context): ContextThemeWrapper = context.getContextThemeWrapper()

fun Context.getRegularTypeface(): Typeface = FontManager.getFont(this, FontManager.Style.Regular)

fun Context.getSemiBoldTypeface(): Typeface = FontManager.getFont(this, FontManager.Style.SemiBold)

fun Context.getBoldTypeface(): Typeface = FontManager.getFont(this, FontManager.Style.Bold)

@JvmName("regularTypefaceOf")
fun getRegularTypeface(context: Context): Typeface = context.getRegularTypeface()

@JvmName("semiBoldTypefaceOf")
fun getSemiBoldTypeface(context: Context): Typeface = context.getSemiBoldTypeface()

@JvmName("boldTypefaceOf")
fun getBoldTypeface(context: Context): Typeface = context.getBoldTypeface()
