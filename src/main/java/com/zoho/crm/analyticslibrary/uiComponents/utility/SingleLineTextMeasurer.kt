/*
 * Measures a string's pixel bounds with a private anti-aliased TextPaint that the caller
 * configures once through the constructor block, then adds fixed margins.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.graphics.Rect
import android.text.TextPaint

class SingleLineTextMeasurer(block: TextPaint.() -> Unit) {
    private val textPaint = TextPaint().apply {
        isAntiAlias = true
        block()
    }
    fun measureTextHeight(
        text: String,
        padding: Int = 0
    ): Int {
        val textBounds = Rect()
        textPaint.getTextBounds(
            text, 0, text.length, textBounds
        )
        // The height adds the caller's padding plus 18 px; for example, a 20 px bound with padding
        // 4 gives 42.
        val textVerticalPadding = 18
        val measuredTextHeight =
            textBounds.height() + padding + textVerticalPadding
        return measuredTextHeight
    }

    fun measureTextWidth(
        text: String
    ): Int {
        val textBounds = Rect()
        textPaint.getTextBounds(
            text, 0, text.length, textBounds
        )
        // The width adds a fixed 4 px, and no caller padding applies.
        val textHorizontalPadding = 4
        val measuredTextWidth =
            textBounds.width() + textHorizontalPadding
        return measuredTextWidth
    }
}
