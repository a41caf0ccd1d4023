/*
 * Moves a span's baseline by ratio times the font ascent when drawing and measuring. Because
 * ascent is negative, ratio 0.5 with ascent -20 adds -10, which lifts the text by 10 px on top of
 * any existing shift.
 */
package com.zoho.crm.charts.commons

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class MiddleSpan(private val ratio: Double) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }

}
