/*
 * Replaces the paint's typeface with the given font but keeps its existing style, during both
 * measuring and drawing, so layout and rendering use the same font.
 */
package com.zoho.crm.analyticslibrary.utilities

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val font: Typeface) : MetricAffectingSpan() {
    private fun update(tp: TextPaint?) {
        tp?.apply {
            // A paint with no typeface falls back to style 0, which is Typeface.NORMAL.
            val oldStyle: Int = tp.typeface?.style ?: 0;
            tp.typeface = Typeface.create(font, oldStyle);
        }
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        update(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        update(textPaint)
    }


}
