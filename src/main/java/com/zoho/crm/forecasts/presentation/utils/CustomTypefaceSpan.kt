/*
 * Span that sets one given typeface on the text it covers, at both measure and draw time, so
 * measured widths match the drawn glyphs.
 */
package com.zoho.crm.forecasts.presentation.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(drawState: TextPaint) {
        drawState.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }

}
