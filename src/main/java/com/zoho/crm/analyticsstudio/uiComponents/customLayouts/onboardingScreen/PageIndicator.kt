/*
 * Draws a horizontal row of small rectangular bars, one per page, with the bar at mCurrentPosition
 * filled in selectedIconColor and the rest in unSelectedIconColor. Every constructor first stores
 * count and the colors, from arguments or from styled attributes, and then calls init. The first
 * read of mIcons inside init runs the lazy builder, so the bars are created with those settings.
 * Callers then move the highlight by passing the new page index to setColor.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.onboardingScreen

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticsstudio.ResourceIds
import com.zoho.crm.analyticsstudio.data.CommonUtils

class PageIndicator : LinearLayout {
    private var count = 0
    private var selectedIconColor: Int = Color.BLACK
    private var unSelectedIconColor: Int = Color.GRAY
    private var mCurrentPosition = 0
    /**
     * Lazy so the list is built on first access in init, after count and the colors are set;
     * building it at declaration would use count 0 and the default colors.
     */
    private val mIcons : ArrayList<ImageView> by lazy { initImageViews() }


    private fun initImageViews() : ArrayList<ImageView> = arrayListOf<ImageView>().apply {
        repeat(count) { index ->
            add(ImageView(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(CommonUtils.dpToPx(16), if(DeviceDisplayType.isTablet(context)) CommonUtils.dpToPx(3) else CommonUtils.dpToPx(3)).apply {
                    setMargins(CommonUtils.dpToPx(4), CommonUtils.dpToPx(12), CommonUtils.dpToPx(4), CommonUtils.dpToPx(12))
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Only the first bar starts highlighted, which matches the starting
                    // mCurrentPosition of 0.
                    if(index == 0) {
                        setColor(selectedIconColor)
                    } else {
                        setColor(unSelectedIconColor)
                    }
                }
            })
        }
    }
    constructor(context: Context, count : Int, selectedIconColor: Int, unSelectedIconColor: Int) : super(context) {
        this.count = count
        this.selectedIconColor = selectedIconColor
        this.unSelectedIconColor = unSelectedIconColor
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(
        context: Context,
        attributeSet : AttributeSet,
        defStyleAttr : Int
    ): super(context, attributeSet, defStyleAttr) {
        init(attributeSet,defStyleAttr)
    }

    /**
     * Attributes are read before mIcons is touched so that an XML count and colors take effect;
     * without an AttributeSet the constructor or default values are used, and a count of 0 adds no
     * bars.
     */
    private fun init(attributesSet: AttributeSet? = null, defStyle: Int = 0) {
        attributesSet?.let {
            initAttributes(it,defStyle)
        }
        orientation = HORIZONTAL
        mIcons.forEach { addView(it) }
    }

    private fun initAttributes(attributesSet: AttributeSet, defStyle: Int) {
        context.obtainStyledAttributes(
            attributesSet,
            ResourceIds.styleable.PageIndicator,
            defStyle, 0
        ).apply {
            // Each read falls back to the current field value, so a missing attribute keeps the
            // default.
            count = getInt(ResourceIds.styleable.PageIndicator_indicator_count, count)
            selectedIconColor =
                getColor(ResourceIds.styleable.PageIndicator_selected_icon_color, selectedIconColor)
            unSelectedIconColor =
                getColor(ResourceIds.styleable.PageIndicator_unselected_icon_color, unSelectedIconColor)
            recycle()
        }
    }

    /**
     * Repaints the previous bar with the unselected color and the bar at position with the
     * selected color, then records position. Moving from 0 to 2, for example, unhighlights bar 0
     * and highlights bar 2. If position equals the current one, that bar stays selected because
     * the selected fill is applied second. Position must lie in 0 until count, or the list lookup
     * throws IndexOutOfBoundsException.
     */
    fun setColor(position : Int) {
        mIcons[mCurrentPosition].background = GradientDrawable().apply {
            setColor(unSelectedIconColor)
            shape = GradientDrawable.RECTANGLE
        }
        mIcons[position].background = GradientDrawable().apply {
            setColor(selectedIconColor)
            shape = GradientDrawable.RECTANGLE
        }
        mCurrentPosition = position
    }
}
