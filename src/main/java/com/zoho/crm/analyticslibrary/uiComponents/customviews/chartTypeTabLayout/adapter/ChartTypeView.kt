/*
 * Builds one chart-type tab as a LinearLayout holding a content row (icon, and in HORIZONTAL mode
 * also a label) and a highlight bar, arranged by the Orientation passed in. In HORIZONTAL mode the
 * bar lies under the content; in VERTICAL mode it sits to the left and the label is never added to
 * the layout. The child views are lazy, so they are first created when init adds them. Their
 * margins come from the verticalMargin and horizontalMargin fields, which must be initialised
 * before init runs. The adapter sets the actual icon, text, colours and rippleColor when it binds.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.chartTypeTabLayout.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * orientation is this file's Orientation enum, not LinearLayout's constant; the lazy children
 * capture it.
 */
internal class ChartTypeView(
    context: Context,
    attrs: AttributeSet? = null,
    orientation: Orientation
) :
    LinearLayout(context, attrs) {

    /**
     * The icon is a fixed 24dp square whose margins come from the shared margin fields.
     */
    val icon by lazy {
        ImageView(context).apply {
            id = View.generateViewId()
            val iconSize = CommonUtils.dpToPx(24)
            // Tablets get more vertical and less horizontal spacing around the icon
            if (DeviceDisplayType.isTablet(context)) {
                // These lines change the shared fields when the icon is first created, which is
                // after init has already used verticalMargin for the tab's own top margin. On a
                // tablet in VERTICAL mode, for example, the vertical margin goes from 4 to 12dp
                // and the horizontal margin from 8 to 4dp.
                verticalMargin += 8
                horizontalMargin -= 4
            }
            val layoutParams = LayoutParams(iconSize, iconSize).apply {
                setMargins(
                    CommonUtils.dpToPx(horizontalMargin),
                    CommonUtils.dpToPx(verticalMargin),
                    CommonUtils.dpToPx(horizontalMargin),
                    CommonUtils.dpToPx(verticalMargin)
                )
            }
            this.layoutParams = layoutParams
            // This is the initial image; the adapter replaces it on every bind.
            setImageResource(R.mipmap.area_dark)
        }
    }

    val label by lazy {
        TextView(context).apply {
            id = View.generateViewId()
            // The side margins are 8dp in VERTICAL mode and 4dp in HORIZONTAL mode, with a 2dp
            // bottom margin in both.
            val valueApplied = if (orientation == Orientation.VERTICAL) 8 else 4
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    CommonUtils.dpToPx(valueApplied),
                    CommonUtils.dpToPx(0),
                    CommonUtils.dpToPx(valueApplied),
                    CommonUtils.dpToPx(2),
                )
            }
            this.layoutParams = layoutParams
            gravity = Gravity.CENTER
            text = context.getString(R.string.zcrma_bar)
        }
    }

    val chartLayout by lazy {
        LinearLayout(context).apply {
            id = View.generateViewId()
            addView(icon)
            // Only HORIZONTAL mode attaches the label. In VERTICAL mode the label exists only if
            // accessed and has no parent.
            if (orientation == Orientation.HORIZONTAL) {
                layoutParams =
                    android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                addView(label)
            } else {
                layoutParams =
                    android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            }
            // The icon and label sit side by side on a tablet and stacked otherwise, whatever
            // Orientation was passed in.
            this.orientation = if (DeviceDisplayType.isTablet(context)) {
                HORIZONTAL
            } else {
                VERTICAL
            }
            gravity = Gravity.CENTER
        }
    }

    val selectedHighlightIcon by lazy {
        View(context).apply {
            id = View.generateViewId()
            visibility = INVISIBLE
            // The bar's thickness comes from a dimension resource, used as its height in
            // HORIZONTAL mode and its width in VERTICAL mode.
            val highlightHeight = context.getContextThemeWrapper().resources.getDimension(
                R.dimen.changeChartTabHighlightedIconHeight
            ).toInt()
            when (orientation) {
                Orientation.HORIZONTAL -> {
                    val layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT, highlightHeight
                    ).apply {
                        setMargins(0, CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(1))
                    }
                    this.layoutParams = layoutParams

                    // cornerRadii holds (x,y) pixel pairs for the top-left, top-right,
                    // bottom-right and bottom-left corners. Here only the top corners are rounded,
                    // with a 36px radius. The cyan fill is never seen as-is, because the adapter
                    // applies a LightingColorFilter to it.
                    val shape = GradientDrawable().apply {
                        setColor(Color.CYAN)
                        cornerRadii =
                            floatArrayOf(
                                36f,
                                36f,
                                36f,
                                36f,
                                0f,
                                0f,
                                0f,
                                0f
                            )
                    }
                    background = shape
                }

                Orientation.VERTICAL -> {
                    val layoutParams = LayoutParams(
                        highlightHeight, LayoutParams.MATCH_PARENT
                    ).apply {
                        setMargins(0, 0, CommonUtils.dpToPx(4), CommonUtils.dpToPx(1))
                    }
                    this.layoutParams = layoutParams

                    // Only the top-right and bottom-right corners are rounded, so the bar's square
                    // left edge lines up with the tab's left side.
                    val shape = GradientDrawable().apply {
                        setColor(Color.CYAN)
                        cornerRadii =
                            floatArrayOf(
                                0f, 0f,
                                36f, 36f,
                                36f, 36f,
                                0f, 0f
                            )
                    }
                    background = shape
                }
            }
        }
    }

    /**
     * This field is declared before init so that it is already set when init and the lazy icon
     * read it. It is 4dp in VERTICAL mode and 8dp in HORIZONTAL mode.
     */
    private var verticalMargin = if (orientation == Orientation.VERTICAL) {
        4
    } else {
        8
    }
    /**
     * 8dp in VERTICAL mode; otherwise 4dp on a mobile and 10dp on any other device.
     */
    private var horizontalMargin = if (orientation == Orientation.VERTICAL) {
        8
    } else if (DeviceDisplayType.isMobile(context)) {
        4
    } else {
        10
    }


    /**
     * Kotlin runs initialisers in declaration order. If this block were moved above the margin
     * fields, they would still read 0 here and inside the lazy icon.
     */
    init {
        id = View.generateViewId()
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                CommonUtils.dpToPx(0),
                CommonUtils.dpToPx(verticalMargin),
                CommonUtils.dpToPx(0),
                CommonUtils.dpToPx(0)
            )
        }
        this.layoutParams = layoutParams
        gravity = Gravity.CENTER
        when (orientation) {
            Orientation.HORIZONTAL -> {
                // The bar is added after the content row, so it appears below it.
                this.orientation = VERTICAL
                addView(chartLayout)
                addView(selectedHighlightIcon)
                setPadding(
                    CommonUtils.dpToPx(4),
                    CommonUtils.dpToPx(0),
                    CommonUtils.dpToPx(4),
                    CommonUtils.dpToPx(0)
                )
            }

            Orientation.VERTICAL -> {
                this.orientation = HORIZONTAL
                // The bar is added first, so it sits to the left of the content row.
                addView(selectedHighlightIcon)
                addView(chartLayout)
                setPadding(
                    CommonUtils.dpToPx(4),
                    CommonUtils.dpToPx(4),
                    CommonUtils.dpToPx(4),
                    CommonUtils.dpToPx(4)
                )
            }
        }
    }

    /**
     * The initialiser sets the field without running the setter, so the tab has no background
     * until something assigns this value. Each assignment resolves the theme's
     * selectableItemBackground and tints it with black multiply plus the new colour.
     */
    var rippleColor: Int = Color.GRAY
        set(value) {
            field = value
            background = context.getContextThemeWrapper()
                .getAttributeDrawable(android.R.attr.selectableItemBackground)
                ?.apply {
                    colorFilter = LightingColorFilter(Color.BLACK, value)
                }
        }

    /**
     * The enum is nested in the companion, so callers refer to it as
     * ChartTypeView.Companion.Orientation.
     */
    companion object {
        enum class Orientation {
            HORIZONTAL,
            VERTICAL
        }
    }
}
