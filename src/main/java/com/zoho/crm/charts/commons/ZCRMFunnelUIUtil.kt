/*
 * Builds one styled rate line for a funnel entry: a down arrow, the entry's value, then its label
 * in parentheses. The arrow and value take the rate size, typeface and an outcome color, and the
 * rest takes the path rate value styles. Sizes scale by the shared resources field once it is set.
 */
package com.zoho.crm.charts.commons

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.zoho.crm.charts.funnel.ZCRMFunnelData

internal object ZCRMFunnelUIUtil {

    var resources: Resources? = null

    private fun getTextSize(size: Float): Int {
        return if (resources != null) {
            (size * (resources!!.displayMetrics.scaledDensity)).toInt()
        } else {
            // Without resources the size is a fixed 30 pixels, unscaled.
            30
        }
    }
    internal fun getRateText(
        data: ZCRMFunnelData,
        options: ZCRMFunnelRenderOptions
    ): SpannableStringBuilder {
        // Span end for arrow, space and value: value 42 gives 2 + 2 = 4, covering "↓ 42", and "
        // (label)" gets the path rate value styles.
        val length = data.value.toString().length + 2
        val labelColor = options.negativeColor
        var valueColor = labelColor

        // The value color stays negativeColor unless the outcome is set and POSITIVE.
        if (data.isOutcomeInitialized && data.outcome == ZCRMOutcome.POSITIVE) {
            valueColor = options.positiveColor
        }
        val rateText =
            SpannableStringBuilder("${ZCRMUISymbols.decArrow} ${data.value} (${data.label})")
        rateText.setSpan(ForegroundColorSpan(valueColor), 0, length, 0)
        rateText.setSpan(AbsoluteSizeSpan(getTextSize(options.rateTextSize)), 0, length, 0)
        rateText.setSpan(CustomTypefaceSpan(options.rateTypeface), 0, length, 0)
        rateText.setSpan(ForegroundColorSpan(options.pathRateValueTextColor), length, rateText.length, 0)
        rateText.setSpan(AbsoluteSizeSpan(getTextSize(options.pathRateValueTextSize)), length, rateText.length, 0)
        rateText.setSpan(CustomTypefaceSpan(options.pathRateValueTypeface), length, rateText.length, 0)
        return rateText
    }
}
