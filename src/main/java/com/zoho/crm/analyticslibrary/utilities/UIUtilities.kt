/*
 * Helpers that style Android views and show dialogs for the analytics screens, taking colors,
 * drawables, fonts and themes from theme attributes. Typeface properties and getIconFromAttribute
 * feed applyAnalyticsTheme and the tab font helper. The alert and loading helpers all go through
 * the same dialog builder. Tab selection is handed to SelectTabAtListener, and tab title changes
 * reach each tab's TextView children through setTabTitleProperty.
 */
package com.zoho.crm.analyticslibrary.utilities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseInterface
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getZCRMComponent

import androidx.appcompat.R as AppCompatR

import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.tabs.TabLayout

import java.util.Locale

import org.json.JSONObject

/**
 * A new wrapper is built on each read, so attribute lookups through it resolve against the theme
 * resource ThemeManager returns for this context.
 */
val Context.contextThemeWrapper: ContextThemeWrapper get() = ContextThemeWrapper(this, ThemeManager.getThemeRes(this))
/**
 * Each read asks FontManager again, and the result is nullable, so callers must handle a missing
 * font.
 */
val Context.regularTypeface: Typeface? get() = FontManager.getFont(this, FontManager.Style.Regular)
val Context.semiBoldTypeface: Typeface? get() = FontManager.getFont(this, FontManager.Style.SemiBold)
val Context.boldTypeface: Typeface? get() = FontManager.getFont(this, FontManager.Style.Bold)

fun getIconFromAttribute(context: Context, iconAttributeId: Int): Drawable? = getAttributeDrawable(context, iconAttributeId)?.apply {
    // Tint the icon with the toolbar menu icon color when the theme defines one
    val color = getAttributeColor(context, R.attr.toolbarMenuIconColor)
    // A black multiplier zeroes every source channel and the tint is then added, so all drawn
    // pixels take the tint while alpha is kept. A result of 0 skips tinting.
    if (color != 0) colorFilter = LightingColorFilter(Color.BLACK, color)
}

/**
 * onDialogClose is tied to dismissal rather than to the OK button.
 */
fun Context.showNetworkAlert(onDialogClose: (() -> Unit)? = null) {
    ZCRMAnalyticsAlertDialogBuilder(this)
        .setTitle(R.string.zcrma_no_network)
        .setMessage(R.string.zcrma_unable_to_connect_try_again_later)
        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_ok)
        .setOnDismissListener { onDialogClose?.invoke() }
        .show()
}
/**
 * Resolves both string resources through the given context and delegates to the String overload.
 */
fun ZCRMAnalyticsBaseInterface<*, *>.showAlert(
    context: Context,
    dialogTitleRes: Int,
    dialogMsgRes: Int,
    onDialogClose: (() -> Unit)? = null
) = showAlert(context, context.getString(dialogTitleRes), context.getString(dialogMsgRes), onDialogClose)

fun ZCRMAnalyticsBaseInterface<*, *>.showAlert(
    context: Context,
    title: String,
    message: String,
    onDialogClose: (() -> Unit)? = null
): AlertDialog? = ZCRMAnalyticsAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(message)
        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_ok)
        .setOnDismissListener { onDialogClose?.invoke() }
    .show()

fun Context.getStringFromLocale(locale: Locale, resId: Int): String {
    val configuration: Configuration = resources.configuration
    // Working on a copy leaves the context's live configuration untouched, since setLocale on the
    // original object would change it in place.
    val configurationClone = Configuration(configuration)
    configurationClone.setLocale(locale)
    // A new configuration context is created on every call, so repeated lookups pay that cost each
    // time.
    val configurationContext = createConfigurationContext(configurationClone)
    return configurationContext.resources.getString(resId)
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The decor view's token targets the whole window, so the keyboard closes whichever field
    // holds focus. isActive skips the call when no view is being served input.
    if(imm.isActive) imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun getZiaChartView(context: Context, dashboardId: Long, componentJSON: JSONObject, isClickable: Boolean = true): View {
    // Turns the component JSON into an SDK component for the given dashboard, then asks the shared
    // controller for its view.
    return AnalyticsController.getInstance().getChartView(context, false, isClickable, null, ZCRMSDKUtil.getZCRMComponent(dashboardId, componentJSON))
}

/**
 * Reaches the SearchView's internal AppCompat children by id. Each lookup uses !!, so the call
 * throws if any of those children is missing.
 */
fun SearchView.applyAnalyticsTheme(context: Context, hint: String) {
    setPadding(0, 0, dpToPx(4), 0)
    gravity = Gravity.CENTER
    this.maxWidth = dpToPx(1500)
    isIconified = true
    val searchBoxEditText = findViewById<EditText>(AppCompatR.id.search_src_text)!!
    val cursorDrawable = AppCompatResources.getDrawable(context.contextThemeWrapper, R.drawable.cursor)
    searchBoxEditText.textCursorDrawable = cursorDrawable
    searchBoxEditText.setPadding(dpToPx(8), 0, 0, 0)
    // The hint and the typed text share one color attribute, so the hint is not set apart by
    // color.
    searchBoxEditText.setHintTextColor(getAttributeColor(context, R.attr.searchTextColor))
    searchBoxEditText.setTextColor(getAttributeColor(context, R.attr.searchTextColor))
    // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
    // again.
    searchBoxEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchBoxEditText.resources.getDimension(R.dimen.searchTextSize))
    searchBoxEditText.hint = hint
    searchBoxEditText.typeface = FontManager.getFont(context, FontManager.Style.Regular)
    // Wrapping both heights lets the box size follow its content, including the custom text size.
    findViewById<LinearLayout>(AppCompatR.id.search_edit_frame)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    val searchBackground = findViewById<LinearLayout>(AppCompatR.id.search_plate)!!
    searchBackground.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    // A rounded background is drawn only when the theme provides no search background of its own
    val background: Drawable? = if(getAttributeValue(context, R.attr.componentSearchBackground) != 0) null else {
        GradientDrawable().apply {
            cornerRadius = dpToPx(8f).toFloat()
            setColor(getAttributeColor(context.contextThemeWrapper, R.attr.searchViewBackground))
            setStroke(dpToPx(1), getAttributeColor(context.contextThemeWrapper, R.attr.searchActiveBorderColor))
        }
    }
    // Assigning null clears the plate's existing drawable when the theme supplies its own
    // background.
    searchBackground.background = background
    val searchIcon = findViewById<ImageView>(AppCompatR.id.search_mag_icon)!!
    // Both icons go through getIconFromAttribute, so they take the toolbar menu tint when one is
    // set.
    searchIcon.setImageDrawable(getIconFromAttribute(context, R.attr.searchIcon))
    val closeIcon = findViewById<ImageView>(AppCompatR.id.search_close_btn)!!
    closeIcon.setImageDrawable(getIconFromAttribute(context, R.attr.closeIcon))
}

/**
 * The dialog is created but not shown, so the caller must show and dismiss it. onCancel runs only
 * when the dialog is cancelled, not on a plain dismiss.
 */
fun ZCRMAnalyticsBaseActivity<*, *>.getLoadingDialog(title: String, cancellable: Boolean, onCancel: (() -> Unit)? = null): AlertDialog = ZCRMAnalyticsAlertDialogBuilder(this).setCancelable(cancellable).setLoadingLayout(title).setOnCancelListener {
    onCancel?.invoke()
}.create()

/**
 * strokeWidth is in pixels, and radius applies to all four corners.
 */
fun getRoundEdgeBackground(radius: Float, color: Int, strokeWidth: Int, borderColor: Int): Drawable = GradientDrawable().apply {
    this.cornerRadius = radius
    setColor(color)
    setStroke(strokeWidth, borderColor)
}

fun TabLayout.applyFont(typeface: Typeface) {
    // Only tabs present now are changed; tabs added later keep their earlier typeface.
    setTabTitleProperty { this.typeface = typeface }
}

/**
 * Selects the tab once the layout has been laid out; false when no tab stands at index.
 */
fun TabLayout.selectTabAt(index: Int): Boolean {
    val tab = getTabAt(index) ?: return false
    // Every call adds its own listener, and the tab is selected after this returns, on the next
    // layout pass.
    viewTreeObserver.addOnGlobalLayoutListener(SelectTabAtListener(this, tab))
    return true
}

/**
 * Applies block to each direct TextView child of each tab view. Tabs without a view are skipped,
 * and TextViews nested deeper are not reached.
 */
fun TabLayout.setTabTitleProperty(block: TextView.() -> Unit) {
    for (index in 0 until tabCount) {
        val tabView = getTabAt(index)?.view ?: continue
        for (child in 0 until tabView.childCount) {
            (tabView.getChildAt(child) as? TextView)?.block()
        }
    }
}
