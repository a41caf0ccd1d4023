/*
 * Replaces a TextPaint's typeface with the given font and keeps the paint's current style flags,
 * both for drawing and for measuring.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Style the text spans with given type face.
 */


class CustomTypefaceSpan(private val font: Typeface) : MetricAffectingSpan() {

    private fun update(tp: TextPaint?) {
        // A null paint or typeface gives style 0, which is Typeface.NORMAL.
        val oldStyle = tp?.let {
            val typeface = it.typeface
            typeface?.style ?: 0
        } ?: 0

        tp?.typeface = Typeface.create(font, oldStyle)
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        update(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        update(textPaint)
    }
}
