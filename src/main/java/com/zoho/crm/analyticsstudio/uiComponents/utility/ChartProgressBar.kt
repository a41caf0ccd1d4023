/*
 * Recolors a ProgressBar's indeterminate spinner to one solid color. The one-argument constructor
 * gives the bar wrap-content ConstraintLayout params and takes the color from the theme's
 * progress_color attribute. The XML constructor reads progress_color from the view's own
 * attributes instead. Both paths end in setProgressColor.
 */
package com.zoho.crm.analyticsstudio.uiComponents.utility

import android.content.Context
import android.graphics.LightingColorFilter
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R

class ChartProgressBar : ProgressBar {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(attrs)
    }

    private fun init() {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        invalidateProgressBarColor()
    }

    private fun init(attrs: AttributeSet) {
        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            R.styleable.ChartProgressBar
        )
        // Opaque black is used when the attribute is absent from the XML.
        setProgressColor(
            styledAttrs.getColor(
                R.styleable.ChartProgressBar_progress_color,
                0xFF000000.toInt()
            )
        )
        styledAttrs.recycle()
    }

    fun invalidateProgressBarColor() {
        val context = context
        val normalColor = context.getAttributeColor(R.attr.progress_color)
        setProgressColor(normalColor)
    }

    fun setProgressColor(color: Int) {
        // Multiplying by black zeroes every RGB channel, so each pixel becomes exactly the given
        // color's RGB while keeping its own alpha; a half-transparent pixel stays
        // half-transparent.
        indeterminateDrawable.colorFilter = LightingColorFilter(0xFF000000.toInt(), color)
    }
}
