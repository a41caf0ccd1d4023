/*
 * Span that sets one typeface for both drawing and measuring a text run, so measured widths match
 * the rendered font.
 */
package com.zoho.crm.analyticsstudio.common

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
