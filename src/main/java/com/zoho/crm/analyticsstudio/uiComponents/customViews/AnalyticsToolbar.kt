/*
 * Toolbar that recolors its navigation and overflow icons, either from XML attributes read at
 * construction or through public setters. Both paths use a LightingColorFilter that multiplies by
 * black and adds the chosen color. Every pixel's RGB therefore becomes that color while its alpha
 * stays, so the icon keeps its shape and only its color changes.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customViews

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.zoho.crm.analyticsstudio.R

class AnalyticsToolbar : Toolbar {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        attrs?.let {
            initAttributes(it, defStyleAttr)
        }
    }

    /**
     * Only the first child is checked; if it is not an ImageButton, its scale type is left
     * unchanged while the tint is still applied.
     */
    fun setNavigationIconColor(color: Int) {
        val firstChild = getChildAt(0)
        if (firstChild is ImageButton) {
            firstChild.scaleType = ImageView.ScaleType.CENTER
        }
        navigationIcon?.colorFilter = LightingColorFilter(Color.BLACK, color)
    }

    /**
     * Remembered so that icons passed to setOverflowIcon later get the same tint; null means no
     * tint is applied.
     */
    private var overFlowIconColor: Int? = null

    override fun setOverflowIcon(icon: Drawable?) {
        overFlowIconColor?.let {
            icon?.colorFilter = LightingColorFilter(Color.BLACK, it)
        }
        super.setOverflowIcon(icon)
    }

    fun setOverflowIconColor(color: Int) {
        overFlowIconColor = color
        // mutate() keeps the filter from reaching other drawables that share the same constant
        // state.
        overflowIcon?.mutate()?.colorFilter = LightingColorFilter(Color.BLACK, color)
    }

    private fun initAttributes(attrs: AttributeSet, defStyleAttr: Int = 0) {
        context.obtainStyledAttributes(attrs, R.styleable.AnalyticsToolbar, defStyleAttr, 0)
            .apply {
                // A missing attribute yields 0, which still installs a filter. That filter adds
                // nothing after zeroing the RGB, so the icon turns black with its alpha kept.
                setNavigationIconColor(getColor(R.styleable.AnalyticsToolbar_navigationIconColor, 0))
                setOverflowIconColor(getColor(R.styleable.AnalyticsToolbar_overflowIconColor, 0))
            }.also {
                it.recycle()
            }
    }
}
