/*
 * Holds mutable styling settings for a bar chart. One text-style type (size, color, typeface) is
 * created separately for the values, title, rate, arrow pointer and scale, so changing one leaves
 * the others alone, and there is a single bar fill color.
 */
package com.zoho.crm.charts.barchart

import android.graphics.Color
import android.graphics.Typeface

class ZCRMBarChartOptions {
    class ZCRMBarChartTextOptions {
        var textSize: Float = 15F
        var textColor: Int = Color.BLACK
        var typeface: Typeface = Typeface.DEFAULT
    }

    var valueTextOptions: ZCRMBarChartTextOptions = ZCRMBarChartTextOptions()
    var titleTextOptions: ZCRMBarChartTextOptions = ZCRMBarChartTextOptions()
    var rateTextOptions: ZCRMBarChartTextOptions = ZCRMBarChartTextOptions()
    var arrowPointerOptions: ZCRMBarChartTextOptions = ZCRMBarChartTextOptions()
    var barColor: Int = Color.BLUE
    var scaleTextOptions: ZCRMBarChartTextOptions = ZCRMBarChartTextOptions()
}
