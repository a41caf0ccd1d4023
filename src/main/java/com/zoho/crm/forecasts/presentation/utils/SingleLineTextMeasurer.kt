/*
 * Measures the pixel width of single-line text from its glyph bounds, using one TextPaint that the
 * caller's block configures, and adds 4 pixels of slack.
 */
package com.zoho.crm.forecasts.presentation.utils

import android.graphics.Rect
import android.text.TextPaint

class SingleLineTextMeasurer(block: TextPaint.() -> Unit) {

    private val textPaint = TextPaint().apply {
        isAntiAlias = true
        block()
    }

    fun measureText(text: String): Int {

        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)

        return rect.width() + 4
    }
}
