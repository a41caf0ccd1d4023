/*
 * Holds mutable KPI styling settings, each with a default: colors, typefaces and text sizes for
 * titles, values, compared-to label and value, labels, rates and foot notes. It also holds colors
 * for outcomes, rate bars, separators, tooltips and selection.
 */
package com.zoho.crm.charts.commons

import android.graphics.Color
import android.graphics.Typeface

public class ZCRMKPIRenderOptions {
    public var titleTextColor: Int = Color.BLACK
    public var titleTypeface: Typeface = Typeface.DEFAULT
    /**
     * Sizes that ZCRMKPIUIUtil reads are multiplied by the display's scaled density, or replaced
     * by 30 pixels when no resources are set.
     */
    public var titleTextSize: Float = 16F
    public var valueTextColor: Int = Color.BLACK
    public var valueTypeface: Typeface = Typeface.DEFAULT
    public var valueTextSize: Float = 15F
    public var valueTextAlignment: TextAlignment = TextAlignment.DEFAULT
    public var comparedToLabelTextSize: Float = 12F
    public var comparedToLabelTypeface: Typeface = Typeface.DEFAULT
    public var comparedToLabelTextColor: Int = Color.BLACK
    public var comparedToValueTextSize: Float = 12F
    public var comparedToValueTypeface: Typeface = Typeface.DEFAULT
    public var comparedToValueTextColor: Int = Color.BLACK
    public var labelTextColor: Int = Color.BLACK
    public var labelTypeface: Typeface = Typeface.DEFAULT
    public var labelTextSize: Float = 15F
    public var rateTextColor: Int = Color.BLACK
    public var rateTypeface: Typeface = Typeface.DEFAULT
    public var rateTextSize: Float = 15F
    /**
     * The growth and rate texts pick positiveColor or negativeColor for positive or negative
     * outcomes and neutralColor otherwise.
     */
    public var positiveColor: Int = Colors.positiveColor
    public var negativeColor: Int = Colors.negativeColor
    public var neutralColor: Int = Colors.neutralColor
    public var footNoteTextColor: Int = Color.BLACK
    public var footNoteTypeface: Typeface = Typeface.DEFAULT
    public var footNoteTextSize: Float = 12F
    public var rateBarColor: Int = Color.BLUE
    public var separatorColor: Int = Color.GRAY
    public var tooltipBackgroundColor: Int = Color.WHITE
    public var tooltipBorderColor: Int = Color.BLACK
    public var selectedBackgroundColor: Int = Color.LTGRAY
}
