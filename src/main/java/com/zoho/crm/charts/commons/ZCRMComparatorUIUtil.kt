/*
 * Builds the styled text for one comparator data chunk. The label gets its own typeface and color.
 * When a rate is present, a growth symbol and the rate follow, colored by outcome and set in the
 * rate size and typeface.
 */
package com.zoho.crm.charts.commons

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.zoho.crm.charts.comparator.ZCRMChunkData

internal object ZCRMComparatorUIUtil {

    fun getChunkDataText(data: ZCRMChunkData, options: ZCRMComparatorRenderOptions): SpannableStringBuilder {
        // The trailing space belongs to the rate section, since the label spans end at
        // label.length and the rate spans start there.
        val chunkDataText = SpannableStringBuilder("${data.label} ")
        chunkDataText.setSpan(
            CustomTypefaceSpan(options.chunkDataTypeface),
            0,
            data.label.length,
            0
        )

        chunkDataText.setSpan(
            ForegroundColorSpan(options.chunkDataTextColor),
            0,
            data.label.length,
            0
        )

        // When rate is set, growth and outcome must be non-null, or the !! operators throw
        // NullPointerException.
        if (data.rate != null) {
            var color = options.neutralColor
            when (data.growth!!) {
                ZCRMGrowth.INCREASE -> {
                    chunkDataText.append(ZCRMUISymbols.incText)
                }
                ZCRMGrowth.DECREASE -> {
                    chunkDataText.append(ZCRMUISymbols.decText)
                }
                else -> {
                }
            }

            // An outcome other than POSITIVE or NEGATIVE keeps neutralColor, and a growth other
            // than INCREASE or DECREASE adds no symbol.
            when (data.outcome!!) {
                ZCRMOutcome.POSITIVE -> {
                    color = options.positiveColor
                }
                ZCRMOutcome.NEGATIVE -> {
                    color = options.negativeColor
                }
                else -> {
                }
            }
            chunkDataText.append(data.rate!!)
            chunkDataText.setSpan(
                ForegroundColorSpan(color),
                data.label.length,
                chunkDataText.length,
                0
            )

            // AbsoluteSizeSpan takes pixels, so the default rateTextSize of 15F yields 45 px for
            // the symbol and the rate.
            chunkDataText.setSpan(
                AbsoluteSizeSpan(options.rateTextSize.toInt() * 3),
                data.label.length,
                chunkDataText.length,
                0
            )

            chunkDataText.setSpan(
                CustomTypefaceSpan(options.rateTypeface),
                data.label.length,
                chunkDataText.length,
                0
            )
        }
        return chunkDataText
    }
}
