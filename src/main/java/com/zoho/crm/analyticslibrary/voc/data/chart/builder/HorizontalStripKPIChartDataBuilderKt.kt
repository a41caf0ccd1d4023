/*
 * Maps grouping value names, which are deal states and promoter or detractor transitions, to theme
 * colours, icons and trend outcomes for KPI rows. Colours are read from theme attributes through
 * getAttributeColor, and icons are loaded through a themed context wrapper. Unrecognised names
 * fall back to a translucent green background, the positive colour, no icon and a positive
 * outcome. The JvmName annotation fixes the JVM class name of these top-level functions.
 */
@file:JvmName("HorizontalStripKPIChartDataBuilderKt")

package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.ZCRMOutcome

/**
 * Applies alpha 60 out of 255 (about 24% opacity) to the trend colour. Promoter and detractor
 * names are not matched here, so they fall to the green branch.
 */
internal fun getCustomerTrendsBgColorPalette(context: Context, name: String): Int = when (name) {
    "deal_lost" -> ColorUtils.setAlphaComponent(getAttributeColor(context, R.attr.customerTrendRed), 60)
    "deal_won" -> ColorUtils.setAlphaComponent(getAttributeColor(context, R.attr.customerTrendGreen), 60)
    "deal_open" -> ColorUtils.setAlphaComponent(getAttributeColor(context, R.attr.customerTrendYellow), 60)
    else -> ColorUtils.setAlphaComponent(getAttributeColor(context, R.attr.customerTrendGreen), 60)
}

/**
 * Deal states map to red, green or yellow. The three detractor transitions map to the negative
 * colour, and every other name maps to the positive colour.
 */
internal fun getCustomerTrendsKPIColorPalette(context: Context, name: String): Int = when (name) {
    "deal_lost" -> getAttributeColor(context, R.attr.customerTrendRed)
    "deal_won" -> getAttributeColor(context, R.attr.customerTrendGreen)
    "deal_open" -> getAttributeColor(context, R.attr.customerTrendYellow)
    "New Detractor", "Promoter to Detractor", "Continues to be Detractor" -> getAttributeColor(context, R.attr.customerTrendNegativeColor)
    "Detractor to Promoter", "New Promoter", "Continues to be Promoter" -> getAttributeColor(context, R.attr.customerTrendPositiveColor)
    else -> getAttributeColor(context, R.attr.customerTrendPositiveColor)
}

/**
 * Drawables are resolved against the wrapper returned by getContextThemeWrapper. Any name outside
 * the listed ones returns null.
 */
internal fun getIconBasedOn(context : Context, name : String) : Drawable? {
    return when(name) {
        "deal_lost" -> ContextCompat.getDrawable(context.getContextThemeWrapper(), R.drawable.thumps_down)
        "deal_won" -> ContextCompat.getDrawable(context.getContextThemeWrapper(), R.drawable.thumps_up)
        "deal_open" -> ContextCompat.getDrawable(context.getContextThemeWrapper(), R.drawable.dollar)
        "Detractor to Promoter", "New Promoter", "Continues to be Promoter" -> ContextCompat.getDrawable(context.getContextThemeWrapper(), R.mipmap.increase)
        "New Detractor", "Promoter to Detractor", "Continues to be Detractor" -> ContextCompat.getDrawable(context.getContextThemeWrapper(), R.mipmap.decrease)
        else -> null
    }
}

/**
 * Only the three detractor names give NEGATIVE; all other names, including "deal_lost", give
 * POSITIVE.
 */
internal fun getCustomerTrendsKPIOutcome(name: String): ZCRMOutcome = when (name) {
    "New Detractor", "Promoter to Detractor", "Continues to be Detractor" -> ZCRMOutcome.NEGATIVE
    else -> ZCRMOutcome.POSITIVE
}
