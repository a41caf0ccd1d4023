/*
 * Measures the pixel width of a single line of text using an anti-aliased TextPaint that the
 * caller configures through the constructor block.
 */
package com.zoho.crm.analyticslibrary.home.uiutils

import android.graphics.Rect
import android.text.TextPaint

class SingleLineTextMeasurer(block: TextPaint.() -> Unit) {
    private val textPaint = TextPaint().apply { isAntiAlias = true }

    init {
        // The block runs after anti-aliasing is turned on, so it can override that setting.
        textPaint.apply(block)
    }

    fun measureText(text: String): Int {
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        /**
         * Adds a small margin to the measured width
         */
        return bounds.width() + 4
    }
}
