/*
 * Builds the table style for a chart component: text sizes, typefaces and alignments for each
 * table region, dp-based borders and padding, and colors taken from theme attributes and from a
 * ChartTheme. The overview view type reads its chart theme from chartCardTheme, and every other
 * type reads it from chartDetailTheme. Sort arrows are loaded from drawables and tinted to the
 * arrow icon color.
 */
@file:JvmName("ThemeUtilsKt")

package com.zoho.crm.analyticslibrary.theme

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.charts.tableview.data.ZTableStyle

fun getTableViewTheme(context: Context, mViewType: CommonUtils.Companion.ComponentViewTypeEnum): ZTableStyle {
    val tableStyle = ZTableStyle()
    // The attribute is resolved on the theme wrapper to a style resource, which ChartTheme then
    // reads for background, border and link colors.
    val themeId =  if (mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme
    val mChartTheme = ChartTheme(getAttributeValue(context.getContextThemeWrapper(),themeId), context)
    // Header and footer use semi-bold and section and data use regular, all at 12f with the
    // primary text color; section text sits at top-start while the other regions are centered.
    tableStyle.headerTextSize = 12f
    tableStyle.headerTextColor = context.getAttributeColor(R.attr.primaryTextColor)
    tableStyle.headerTypeface = context.getSemiBoldTypeface()
    tableStyle.headerTextGravity = Gravity.CENTER

    tableStyle.sectionTextSize = 12f
    tableStyle.sectionTextColor = context.getAttributeColor(R.attr.primaryTextColor)
    tableStyle.sectionTypeface = context.getRegularTypeface()
    tableStyle.sectionTextGravity = Gravity.START or Gravity.TOP

    tableStyle.dataTextSize = 12f
    tableStyle.dataTextColor = context.getAttributeColor(R.attr.primaryTextColor)
    tableStyle.dataTypeface = context.getRegularTypeface()
    tableStyle.dataTextGravity = Gravity.CENTER

    tableStyle.footerTextSize = 12f
    tableStyle.footerTextColor = context.getAttributeColor(R.attr.primaryTextColor)
    tableStyle.footerTypeface = context.getSemiBoldTypeface()
    tableStyle.footerTextGravity = Gravity.CENTER


    // Sizes are converted from dp to pixels; only the radius is passed on as a float.
    tableStyle.borderWidth = CommonUtils.dpToPx(1)
    tableStyle.borderRadius = CommonUtils.dpToPx(12).toFloat()

    tableStyle.dataPadding = CommonUtils.dpToPx(6)
    tableStyle.headerPadding = CommonUtils.dpToPx(6)
    tableStyle.footerPadding = CommonUtils.dpToPx(6)

    tableStyle.headerBackgroundColor = mChartTheme.tableTitleBackgroundColor
    tableStyle.dataBackgroundColor = mChartTheme.tableCellBackgroundColor
    tableStyle.footerBackgroundColor = mChartTheme.tableFooterCellBackgroundColor
    tableStyle.sectionBackgroundColor = mChartTheme.tableSectionCellBackgroundColor

    tableStyle.dataClickableTextColor = mChartTheme.linkTextColor
    tableStyle.footerClickableTextColor = mChartTheme.linkTextColor
    tableStyle.sectionClickableTextColor = mChartTheme.linkTextColor

    tableStyle.selectedTextColor = mChartTheme.linkTextColor
    tableStyle.selectedBackgroundColor = mChartTheme.selectedCellBackgroundColor
    tableStyle.selectedBorderColor = mChartTheme.selectedCellBorderColor

    tableStyle.headerBorderColor = mChartTheme.tableTitleBorderColor
    tableStyle.dataBorderColor = mChartTheme.tableTitleBorderColor
    tableStyle.footerBorderColor = mChartTheme.tableTitleBorderColor
    ContextCompat.getDrawable(
        context,
        R.drawable.expand_up
    )?.apply {
        // LightingColorFilter multiplies each RGB channel by black, giving zero, then adds the
        // arrow color, so every pixel takes that color while its alpha is kept; a null drawable
        // leaves the icon unset.
        this.colorFilter =
            LightingColorFilter(Color.BLACK, context.getAttributeColor(R.attr.arrow_icon_color))
        tableStyle.ascendingIcon = this
    }
    ContextCompat.getDrawable(
        context,
        R.drawable.expand_down
    )?.apply {
        this.colorFilter =
            LightingColorFilter(Color.BLACK, context.getAttributeColor(R.attr.arrow_icon_color))
        tableStyle.descendingIcon = this
    }
    return tableStyle
}
