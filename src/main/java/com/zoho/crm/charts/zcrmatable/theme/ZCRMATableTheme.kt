/*
 * Mutable style settings for a table: colours, typefaces, font sizes and gravities for the title,
 * description, header, body, borders, tooltip and loader, plus separate row styles for footer rows
 * and data rows. Every property starts with a default and can be reassigned.
 */
package com.zoho.crm.charts.zcrmatable.theme

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity

class ZCRMATableTheme {

    var titleTextColor: Int = Color.BLACK
    var titleTypeFace: Typeface? = Typeface.DEFAULT
    var titleFontSize: Float = 18f

    var descriptionTextColor: Int = Color.BLACK
    var descriptionTypeFace: Typeface? = Typeface.DEFAULT
    var descriptionFontSize: Float = 15f
    /**
     * Combined flags: placed at the start edge horizontally and centred vertically.
     */
    var descriptionGravity: Int = Gravity.START or Gravity.CENTER_VERTICAL

    var headerTextColor: Int = Color.BLACK
    var headerTypeFace: Typeface? = Typeface.DEFAULT
    var headerFontSize: Float = 15f
    var headerBackgroundColor: Int = Color.parseColor("#f6f6f7")
    var headerDividerColor = Color.WHITE
    var headerGravity: Int = Gravity.LEFT

    var backgroundColor: Int = Color.WHITE
    var borderColor: Int = Color.WHITE

    var tooltipBackgroundColor: Int = Color.WHITE
    var tooltipBorderColor: Int = Color.WHITE

    var loaderColor: Int = Color.WHITE

    /**
     * Footer rows and data rows each get their own RowTheme instance, so changing one leaves the
     * other untouched.
     */
    var footerTheme: RowTheme = RowTheme()
    var dataTheme: RowTheme = RowTheme()

    /**
     * Declared inner, so each RowTheme holds a reference to the ZCRMATableTheme that created it.
     */
    inner class RowTheme {
        var sectionTextColor: Int = Color.BLACK
        var sectionTextColorForLightBgColor: Int = Color.BLACK
        var sectionTypeFace: Typeface? = Typeface.DEFAULT
        var sectionFontSize: Float = 15f
        var sectionBackgroundColor: Int = Color.WHITE
        var sectionClickableColor: Int = Color.BLUE
        var sectionRippleColor: Int = Color.BLUE
        var sectionGravity: Int = Gravity.CENTER

        var dataTextColor: Int = Color.BLACK
        var dataTextColorForLightBgColor: Int = Color.BLACK
        var dataTypeFace: Typeface? = Typeface.DEFAULT
        var dataFontSize: Float = 15f
        var dataBackgroundColor: Int = Color.WHITE
        var dataClickableColor: Int = Color.BLUE
        var dataRippleColor: Int = Color.BLUE
        var selectedBorderColor: Int = Color.BLUE
        var dataGravity: Int = Gravity.CENTER

        var sectionAggregateBackgroundColor: Int = Color.BLACK;

        var borderWidth = 2f;
        var borderColor: Int = Color.BLACK
    }
}
