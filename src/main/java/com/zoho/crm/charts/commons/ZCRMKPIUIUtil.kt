/*
 * Builds styled KPI row text from ZCRMKPIRenderOptions: plain values, compared-to lines,
 * growth-index lines and standard rate lines. Each is a SpannableStringBuilder whose size,
 * typeface and color spans cover computed character ranges. Every size goes through getTextSize,
 * which reads the shared resources field, so that field must be set beforehand. A separate helper
 * scales a color's channels to brighten or darken it.
 */
package com.zoho.crm.charts.commons

import android.content.res.Resources
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import kotlin.math.roundToInt

internal object ZCRMKPIUIUtil {

    /**
     * Set this before building any text, since getTextSize reads it on each call.
     */
    var resources: Resources? = null

    private fun getTextSize(size: Float): Int {
        return if (resources != null) {
            (size * (resources!!.displayMetrics.scaledDensity)).toInt()
        } else {
            // When resources is unset, the size is a fixed 30 pixels, unscaled.
            30
        }
    }

    /**
     * Styles the whole display value with the value options and passes 0 as span flags, while
     * getStandardKpiText does the same with inclusive flags.
     */
    fun getBasicKpiText(
        data: ZCRMKPIRow,
        options: ZCRMKPIRenderOptions
    ): SpannableStringBuilder {
        val valueLength = data.displayValue.length
        val builder = SpannableStringBuilder(data.displayValue)
        builder.setSpan(AbsoluteSizeSpan(getTextSize(options.valueTextSize)), 0, valueLength, 0)
        builder.setSpan(CustomTypefaceSpan(options.valueTypeface), 0, valueLength, 0)
        builder.setSpan(ForegroundColorSpan(options.valueTextColor), 0, valueLength, 0)
        return builder
    }
    fun getComparedToText(
        data: ZCRMKPIRow,
        options: ZCRMKPIRenderOptions
    ): SpannableStringBuilder {
        val labelStart = 0
        // The + 2 covers the ": " separator, so the label span includes it. Label "Last Month"
        // (10) gives labelEnd 12, and value "500" gives valueEnd 15, the full text length.
        val labelEnd = data.comparedToLabel!!.length + 2
        val valueStart = labelEnd
        val valueEnd = data.comparedToValue!!.length + labelEnd
        val comparedToText = "${data.comparedToLabel!!}: ${data.comparedToValue}"
        val builder = SpannableStringBuilder(comparedToText)
        builder.setSpan(AbsoluteSizeSpan(getTextSize(options.comparedToLabelTextSize)), labelStart, labelEnd, 0)
        builder.setSpan(AbsoluteSizeSpan(getTextSize(options.comparedToValueTextSize)), valueStart, valueEnd, 0)
        builder.setSpan(CustomTypefaceSpan(options.comparedToLabelTypeface),labelStart, labelEnd, 0)
        builder.setSpan(CustomTypefaceSpan(options.comparedToValueTypeface),valueStart, valueEnd, 0)
        builder.setSpan(ForegroundColorSpan(options.comparedToLabelTextColor), labelStart, labelEnd, 0)
        builder.setSpan(ForegroundColorSpan(options.comparedToValueTextColor), valueStart, valueEnd, 0)
        return builder
    }
    fun getGrowthIndexKpiText(
        data: ZCRMKPIRow,
        options: ZCRMKPIRenderOptions
    ): SpannableStringBuilder {
        // begin skips the rate and the space, so rate "12%" with value "1,200" gives begin 4 and
        // end 9, the full text length.
        val begin = data.rate!!.length + 1
        val end = data.displayValue.length + begin
        val text = "${data.rate} ${data.displayValue}"
        // The color is neutral unless the outcome is positive or negative.
        var color = options.neutralColor
        if (data.outcome == ZCRMOutcome.POSITIVE) {
            color = options.positiveColor
        } else if (data.outcome == ZCRMOutcome.NEGATIVE) {
            color = options.negativeColor
        }
        val builder = SpannableStringBuilder(text)
        // Rate size, typeface and outcome color cover the whole text. The value part then gets
        // value size and color spans layered over them, but keeps the rate typeface.
        builder.setSpan(AbsoluteSizeSpan(getTextSize(options.rateTextSize)), 0, end, 0)
        builder.setSpan(CustomTypefaceSpan(options.rateTypeface), 0, end, 0)
        builder.setSpan(ForegroundColorSpan(color), 0, end, 0)
        builder.setSpan(AbsoluteSizeSpan(getTextSize(options.valueTextSize)), begin, end, 0)
        builder.setSpan(ForegroundColorSpan(options.valueTextColor), begin, end, 0)
        return builder
    }

    // Scales the red, green and blue channels by factor, keeping alpha; channels are capped at 255.
    fun manipulateColor(color: Int, factor: Float): Int {
        val a = Color.alpha(color)
        val r = (Color.red(color) * factor).roundToInt()
        val g = (Color.green(color) * factor).roundToInt()
        val b = (Color.blue(color) * factor).roundToInt()
        return Color.argb(
            a,
            r.coerceAtMost(255),
            g.coerceAtMost(255),
            b.coerceAtMost(255)
        )
    }

    fun getStandardKPIRateText(
        data: ZCRMKPIRow,
        options: ZCRMKPIRenderOptions
    ): CharSequence {
        // Growth picks the prefix symbol, and any other growth leaves it empty.
        var symbol = when(data.growth) {
            ZCRMGrowth.INCREASE -> ZCRMUISymbols.incText
            ZCRMGrowth.DECREASE -> ZCRMUISymbols.decText
            else -> ""
        }
        val color =  when (data.outcome) {
            ZCRMOutcome.POSITIVE -> options.positiveColor
            ZCRMOutcome.NEGATIVE -> options.negativeColor
            else -> {
                // Any other outcome appends "=" to the symbol and leaves color null, so
                // neutralColor is used below. With growth INCREASE and rate "5%", this gives
                // incText followed by "= 5%".
                symbol += "="
                null
            }
        }
        val rate = SpannableStringBuilder("$symbol ${data.rate}")
        // SPAN_INCLUSIVE_INCLUSIVE lets text inserted at either end of the range take on these
        // styles.
        rate.setSpan(AbsoluteSizeSpan(getTextSize(options.rateTextSize)), 0, rate.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        rate.setSpan(ForegroundColorSpan(color ?: options.neutralColor), 0, rate.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        rate.setSpan(CustomTypefaceSpan(options.rateTypeface), 0, rate.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return rate
    }
    fun getStandardKpiText(
        data: ZCRMKPIRow,
        options: ZCRMKPIRenderOptions
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(data.displayValue)
        val length = builder.length
        builder.setSpan(AbsoluteSizeSpan(getTextSize(options.valueTextSize)), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(CustomTypefaceSpan(options.valueTypeface), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(ForegroundColorSpan(options.valueTextColor), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return builder
    }
}
