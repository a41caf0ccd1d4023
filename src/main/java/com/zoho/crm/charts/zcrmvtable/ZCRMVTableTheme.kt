/*
 * Holds mutable styling values for the table: text color, typeface and font size for title,
 * description and header, plus colors for background, border, tooltip and loader. Row-level
 * styling lives in RowTheme. Two independent RowTheme instances are kept, one for footer rows and
 * one for data rows, so changing one leaves the other untouched.
 */
package com.zoho.crm.charts.zcrmvtable

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import androidx.annotation.GravityInt

/**
 * Theme to style the UI
 */
class ZCRMVTableTheme {

    var titleTextColor = Color.BLACK
    var titleTypeFace: Typeface? = Typeface.DEFAULT
    var titleFontSize = 18f

    var descriptionTextColor = Color.BLACK
    var descriptionTypeFace: Typeface? = Typeface.DEFAULT
    var descriptionFontSize = 15f
    /**
     * Combines two gravity flags with a bitwise or: start horizontally, centered vertically.
     */
    var descriptionGravity: Int = Gravity.START or Gravity.CENTER_VERTICAL

    var headerTextColor = Color.BLACK
    var headerTypeFace: Typeface? = Typeface.DEFAULT
    var headerFontSize = 15f
    var headerBackgroundColor = Color.parseColor("#f6f6f7")
    var headerDividerColor = Color.WHITE

    /**
     * The annotation lets lint check that only gravity constants are assigned.
     */
    @GravityInt
    var headerGravity: Int = Gravity.START

    var backgroundColor = Color.WHITE
    var borderColor = Color.WHITE

    var tooltipBackgroundColor = Color.WHITE
    var tooltipBorderColor = Color.WHITE

    var loaderColor = Color.WHITE

    /**
     * Declared inner, so each instance is created from and tied to an outer theme.
     */
    inner class RowTheme {
        var sectionTypeFace: Typeface? = Typeface.DEFAULT
        var sectionFontSize = 15f

        var sectionBackgroundColor = Color.WHITE

        @GravityInt
        var sectionGravity: Int = Gravity.CENTER
        var sectionTextColor = Color.BLACK
        var sectionTextColorLightBg = Color.BLACK
        var sectionTextColorDarkBg = Color.BLACK
        var sectionSelectedTextColorLightBg = Color.BLACK
        var sectionSelectedTextColorDarkBg = Color.BLACK
        var sectionRippleColor = Color.BLUE
        var sectionClickableColor = Color.BLUE

        var dataTypeFace: Typeface? = Typeface.DEFAULT
        var dataFontSize = 15f
        var dataBackgroundColor = Color.WHITE
        var selectedBorderColor = Color.BLUE

        @GravityInt
        var dataGravity: Int = Gravity.CENTER
        var dataTextColor = Color.BLACK
        var dataTextColorLightBg = Color.BLACK
        var dataTextColorDarkBg = Color.BLACK
        var dataSelectedTextColorLightBg = Color.BLACK
        var dataSelectedTextColorDarkBg = Color.BLACK
        var dataRippleColor = Color.BLUE
        var dataClickableColor = Color.BLUE

        var sectionAggregateBackgroundColor = Color.BLACK
        var borderWidth = 2f
        var borderColor = Color.BLACK
    }

    /**
     * Both start with identical defaults but are separate objects.
     */
    var footerTheme = RowTheme()
    var dataTheme = RowTheme()
}
