/*
 * Collects the styling settings for comparator charts as mutable properties with defaults. It
 * covers text size, color, typeface and alignment for each text role, the outcome colors, and the
 * backgrounds, borders and corner radius of the surrounding cells.
 */
package com.zoho.crm.charts.commons

import android.graphics.Color
import android.graphics.Typeface

class ZCRMComparatorRenderOptions {
    var titleTextColor: Int = Color.BLACK
    var titleTypeface: Typeface = Typeface.DEFAULT
    var titleTextSize: Float = 16F

    var chunkDataTextSize: Float = 15F
    var chunkDataTypeface: Typeface = Typeface.DEFAULT
    var chunkDataTextColor: Int = Color.BLACK
    var chunkDataTextAlignment: TextAlignment = TextAlignment.DEFAULT

    var groupTextSize: Float = 15F
    var groupTextColor: Int = Color.BLACK
    var groupTypeface: Typeface = Typeface.DEFAULT
    var groupTextAlignment: TextAlignment = TextAlignment.DEFAULT

    var chunkTextSize: Float = 15F
    var chunkTextColor: Int = Color.RED
    var chunkTypeface: Typeface = Typeface.DEFAULT
    var chunkTextAlignment: TextAlignment = TextAlignment.DEFAULT

    var rateTypeface: Typeface = Typeface.DEFAULT
    var rateTextSize: Float = 15F

    /**
     * Outcome colors default to the shared palette but can be overridden per chart;
     * ZCRMComparatorUIUtil paints the rate text with one of these three.
     */
    var positiveColor: Int = Colors.positiveColor
    var negativeColor: Int = Colors.negativeColor
    var neutralColor: Int = Colors.neutralColor

    var classicHeaderRowColor: Int = Color.parseColor("#e6e6e6")
    var borderColor: Int = Color.parseColor("#d2d2d2")
    var boxShadowColor: Int = Color.WHITE

    var selectedBackgroundColor: Int = Color.LTGRAY

    var tooltipBackgroundColor: Int = Color.WHITE
    var tooltipBorderColor: Int = Color.BLACK
    var headerBackgroundColor: Int = Color.BLACK

    var tagBackgroundColor: Int = Color.GRAY

    /**
     * Converted through dpToPx once, when the options object is constructed.
     */
    var sportsCellCornerRadius: Float = 4f.dpToPx()

}
