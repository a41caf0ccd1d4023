/*
 * Applies a given typeface to a text span for both drawing and measuring, so the layout width
 * matches the font that is drawn.
 */
package com.zoho.crm.charts.commons

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(drawState: TextPaint) {
        drawState.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
