/*
 * Extends the AppCompat Toolbar so that a long press on the title or subtitle text shows a popup
 * label with the full text, but only when isEllipzed() reports that text as cut short. Each
 * setTitle/setSubtitle overload lets the toolbar lay out the text first, then finds the TextView
 * now showing it with findViewsWithText and attaches one of two long-press listeners to it. The
 * popup's colors, stroke width and corner radius come from the public fields, which the attribute
 * constructors overwrite from XML styleable values; the font comes from the pressed view, and the
 * size and timings are fixed or read from integer resources.
 */
package com.zoho.crm.analytics.utils.presentation.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar

import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.charts.commons.isEllipzed

class ZCRMCustomToolbar : Toolbar {
    /**
     * Colors are packed ARGB ints passed straight into the popup config, and these defaults stay
     * in place when no XML attribute overrides them.
     */
    @ColorInt
    var popupLabelStrokeColor = Color.WHITE
    @ColorInt
    var popupLabelBackgroundColor = Color.GRAY
    @ColorInt
    var popupLabelTextColor = Color.BLACK
    /**
     * Stroke width is kept in whole pixels, so a fractional XML dimension is truncated in
     * initAttributes; the corner radius stays a float.
     */
    var popupLabelStrokeWidth = 1.dp
    var popupLabelCornerRadius = 8.dpInF

    /**
     * Hold the last TextView matched for each text; each stays null until a search finds a view.
     */
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null

    /**
     * Returning true consumes the long press, so no other long-click handling runs for the view,
     * even when no popup appears because the text fits.
     */
    private val onTitleLongPressed = View.OnLongClickListener {
        (it as? TextView)?.showTooltip()
        true
    }

    private val onSubTitleLongPressed = View.OnLongClickListener {
        (it as? TextView)?.showTooltip()
        true
    }

    init {
        // Text set by the super constructor is tracked again once the fields above are ready.
        title?.let { setTitle(it) }
        subtitle?.let { setSubtitle(it) }
    }

    constructor(context: Context) : super(context)

    override fun setSubtitle(resId: Int) {
        super.setSubtitle(resId)

        // The subtitle is the last view showing the text, the title the first
        val views = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches TextViews whose text contains the query, ignoring case, so
        // a title "Sales" and a subtitle "Sales report" can both match a search.
        findViewsWithText(views, context.getString(resId), View.FIND_VIEWS_WITH_TEXT)
        // An empty result leaves the previously tracked view and its listener in place.
        if (views.isNotEmpty()) {
            setSubTitleView(views.last() as? TextView)
        }
    }

    override fun setTitle(resId: Int) {
        super.setTitle(resId)

        val views = ArrayList<View>()
        // The resource is resolved again here because super only sets the text; the same resource
        // gives the same text to search for.
        findViewsWithText(views, context.getString(resId), View.FIND_VIEWS_WITH_TEXT)
        if (views.isNotEmpty()) {
            setTitleView(views.first() as? TextView)
        }
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        super.setSubtitle(subtitle)

        val views = ArrayList<View>()
        findViewsWithText(views, subtitle, View.FIND_VIEWS_WITH_TEXT)
        if (views.isNotEmpty()) {
            setSubTitleView(views.last() as? TextView)
        }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)

        val views = ArrayList<View>()
        findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT)
        if (views.isNotEmpty()) {
            setTitleView(views.first() as? TextView)
        }
    }

    /**
     * Only the attribute constructors read XML; the one-argument constructor keeps the field
     * defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let { initAttributes(it) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attrs?.let { initAttributes(it, defStyleAttr) }
    }

    /**
     * Each getter falls back to the field's current value, so any attribute missing from the XML
     * keeps its default.
     */
    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            com.zoho.crm.analyticslibrary.R.styleable.ZCRMCustomToolbar,
            defStyleAttr,
            0
        )

        popupLabelStrokeColor = styledAttrs.getColor(
            com.zoho.crm.analyticslibrary.R.styleable.ZCRMCustomToolbar_popupLabelStrokeColor,
            popupLabelStrokeColor
        )

        popupLabelBackgroundColor = styledAttrs.getColor(
            com.zoho.crm.analyticslibrary.R.styleable.ZCRMCustomToolbar_popupLabelBackgroundColor,
            popupLabelBackgroundColor
        )

        popupLabelTextColor = styledAttrs.getColor(
            com.zoho.crm.analyticslibrary.R.styleable.ZCRMCustomToolbar_popupLabelTextColor,
            popupLabelTextColor
        )

        // getDimension returns pixels as a float; for example, 2.6px becomes 2 after toInt.
        popupLabelStrokeWidth = styledAttrs.getDimension(
            com.zoho.crm.analyticslibrary.R.styleable.ZCRMCustomToolbar_popupLabelStrokeWidth,
            popupLabelStrokeWidth.toFloat()
        ).toInt()

        popupLabelCornerRadius = styledAttrs.getDimension(
            com.zoho.crm.analyticslibrary.R.styleable.ZCRMCustomToolbar_popupLabelCornerRadius,
            popupLabelCornerRadius
        )

        // The TypedArray must be recycled after the last read and cannot be read after this point.
        styledAttrs.recycle()
    }

    private fun setSubTitleView(value: TextView?) {
        value?.setOnLongClickListener(onSubTitleLongPressed)
        subTitleView = value
    }

    private fun setTitleView(value: TextView?) {
        value?.setOnLongClickListener(onTitleLongPressed)
        titleView = value
    }

    private fun TextView.showTooltip() {
        if(isEllipzed()) {
            val loc = intArrayOf(0, 0)
            // The popup is anchored at the view's top-left corner in window coordinates: loc[0] is
            // x and loc[1] is y.
            getLocationInWindow(loc)

            val popUpConfig = PopupLabelConfig(text, loc[0], loc[1]).apply {
                backgroundColor = this@ZCRMCustomToolbar.popupLabelBackgroundColor
                textColor = this@ZCRMCustomToolbar.popupLabelTextColor

                // The font is taken from the pressed TextView so the popup matches the title or
                // subtitle style, while the size is fixed at 16.
                typeface = this@showTooltip.typeface

                textSize = 16f

                borderColor = this@ZCRMCustomToolbar.popupLabelStrokeColor
                borderWidth = this@ZCRMCustomToolbar.popupLabelStrokeWidth
                cornerRadius = this@ZCRMCustomToolbar.popupLabelCornerRadius

                // Timings are read from integer resources on every long press and widened to Long.
                displayDuration = this@ZCRMCustomToolbar.resources.getInteger(com.zoho.crm.analyticslibrary.R.integer.popupLabelDisplayDuration).toLong()
                expandDuration = this@ZCRMCustomToolbar.resources.getInteger(com.zoho.crm.analyticslibrary.R.integer.popupLabelExpandDuration).toLong()
                shrinkDuration = this@ZCRMCustomToolbar.resources.getInteger(com.zoho.crm.analyticslibrary.R.integer.popupLabelShrinkDuration).toLong()
            }

            showTooltipAsPopUp(this, popUpConfig)
        }
    }
}
