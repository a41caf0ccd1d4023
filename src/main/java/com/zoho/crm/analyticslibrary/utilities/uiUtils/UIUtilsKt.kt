/*
 * Shared UI helpers for the analytics screens: popup tooltips built on PopupLabelConfig, menu and
 * toolbar icon tinting, a fragment-tag check and whole-string styled spans. Each tooltip helper
 * sets the same 150 ms expand and shrink and 1500 ms display timings before passing the config to
 * showTooltipAsPopUp, so every setting must be in place before that call.
 */
package com.zoho.crm.analyticslibrary.utilities.uiUtils

import android.content.Context
import android.graphics.LightingColorFilter
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager

import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.tooltip.PopupLabelConfig
import com.zoho.crm.analyticslibrary.uiComponents.tooltip.showTooltipAsPopUp
import com.zoho.crm.analyticslibrary.utilities.CustomTypefaceSpan
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface

/**
 * Only the label's plain text goes into the config, so any spans on the CharSequence are dropped;
 * the popup uses the regular font from FontManager.
 */
internal fun showToolTip(label: CharSequence, anchorView: View, xPosition: Int, yPosition: Int) {
    val labelConfig = PopupLabelConfig(label.toString(), xPosition, yPosition)
    labelConfig.expandDuration = 150L
    labelConfig.shrinkDuration = 150L
    labelConfig.displayDuration = 1500L
    labelConfig.typeface = FontManager.getFont(anchorView.context, FontManager.Style.Regular)
    showTooltipAsPopUp(anchorView, labelConfig)
}

/**
 * Overwrites the timings on the caller's own config object, replacing any durations set
 * beforehand; other fields stay as the caller set them.
 */
internal fun showToolTip(anchorView: View, config: PopupLabelConfig) {
    config.expandDuration = 150L
    config.shrinkDuration = 150L
    config.displayDuration = 1500L
    showTooltipAsPopUp(anchorView, config)
}

/**
 * Each icon is mutated first so the filter does not reach other users of the same drawable
 * resource. The multiplier has zero RGB parts, so every pixel's RGB becomes the RGB of color while
 * the icon's alpha is kept; items without an icon are skipped.
 */
fun Menu.applyIconTint(color: Int) {
    for (i in 0 until size()) {
        val item = getItem(i)
        item.icon?.let { drawable ->
            drawable.mutate()
            drawable.colorFilter =
                LightingColorFilter(-0x1000000, color)
        }
    }
}

/**
 * Applies the same tint to the menu items and then to the overflow icon, which is not a menu item
 * and so needs its own pass.
 */
internal fun Toolbar.applyMenuIconTint(color: Int) {
    for (i in 0 until menu.size()) {
        val item = menu.getItem(i)
        item.icon?.let { drawable ->
            drawable.mutate()
            drawable.colorFilter =
                LightingColorFilter(-0x1000000, color)
        }
    }

    // Also handle overflow icon (the three dots)
    val overflowDrawable = overflowIcon
    if (overflowDrawable != null) {
        overflowDrawable.mutate()
        overflowDrawable.colorFilter =
            LightingColorFilter(-0x1000000, color)
    }
}

fun FragmentManager.containsFragment(tag: String): Boolean {
    return findFragmentByTag(tag) != null
}

/**
 * All three spans cover the whole string; AbsoluteSizeSpan takes textSize as pixels.
 */
internal fun String.createSpannableString(context: Context, color: Int, textSize: Int, style: FontManager.Style = FontManager.Style.Regular): SpannableString {
    return SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), 0, this@createSpannableString.length, 0)
        setSpan(AbsoluteSizeSpan(textSize), 0, this@createSpannableString.length, 0)
        setSpan(CustomTypefaceSpan(FontManager.getFont(context, style)), 0, this@createSpannableString.length, 0)
    }
}

/**
 * Background and border colours come from the chart detail theme resolved through the wrapped
 * context.
 */
internal fun showToolTipForTable(label: CharSequence, anchorView: View, xPosition: Int, yPosition: Int, customize: ((PopupLabelConfig) -> Unit)? = null) {
    val labelConfig = PopupLabelConfig(label.toString(), xPosition, yPosition)
    val themeObject = ChartTheme(getAttributeValue(getContextThemeWrapper(anchorView.context), R.attr.chartDetailTheme), anchorView.context)
    labelConfig.backgroundColor =  themeObject.tooltipBackgroundColor
    labelConfig.textColor = getAttributeValue(anchorView.context, R.attr.primaryTextColor)
    labelConfig.typeface = getRegularTypeface(anchorView.context)
    labelConfig.textSize =  12f
    labelConfig.borderColor = themeObject.tooltipBorderColor
    labelConfig.borderSize = 2
    labelConfig.cornerRadius = 10f
    labelConfig.expandDuration = 150L
    labelConfig.shrinkDuration = 150L
    labelConfig.displayDuration = 1500L
    // customize runs after every default is set, so it can override any of them, timings included,
    // before the popup is shown.
    customize?.let { it(labelConfig) }
        showTooltipAsPopUp(anchorView, labelConfig)
    }
