/*
 * Measures how much space a text would take in a TextView with a given text size and typeface,
 * without placing any view in a layout. Each call builds a fresh TextView and measures it once.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

class MultiLineTextMeasurer(
    val textSize: Float,
    val typeface: Typeface
) {

    fun measureHeight(context: Context, text: String, width: Int? = null, padding: Int = 0): Int {
        val view = TextView(context).apply {
            this.textSize = this@MultiLineTextMeasurer.textSize
            this.typeface = this@MultiLineTextMeasurer.typeface
            this.text = text
        }
        // A given width is forced exactly, so the text wraps to it. Without one the width is
        // unbounded and lines break only at newlines. Height is always unbounded, and padding is
        // added once to the result.
        view.measure(width?.let { View.MeasureSpec.makeMeasureSpec(it,View.MeasureSpec.EXACTLY) } ?: View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED) , View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
        return view.measuredHeight + padding
    }

    fun measureWidth(context: Context, text: String, height: Int? = null, padding: Int = 0): Int {
        val view = TextView(context).apply {
            this.textSize = this@MultiLineTextMeasurer.textSize
            this.typeface = this@MultiLineTextMeasurer.typeface
            this.text = text
        }
        // Mirrors measureHeight. Width is always unbounded, so the text stays on unwrapped lines,
        // and a given height only fixes the measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), height?.let { View.MeasureSpec.makeMeasureSpec(it,View.MeasureSpec.EXACTLY) } ?: View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
        return view.measuredWidth + padding
    }
}
