/*
 * Builds a compact legend entry as a ConstraintLayout of a label and a value, optionally with an
 * icon beside the label and a percentage row below the value. Each public constructor first runs
 * the private one, which gives the legend an id and full-width, wrap-height params. It then sets
 * the texts, adds the lazily created child views and chains them from top to bottom with a
 * ConstraintSet. Property setters push typeface, color, size and text straight to the child views.
 * Selection is shown by swapping the background drawable, either through the click listener
 * installed via isViewClickable or through selectView and deSelectView, with isClicked and
 * isBorderEnabled as the shared state.
 */
package com.zoho.crm.analyticslibrary.uiComponents.legends

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.isEllipsized
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTipForTable

import kotlin.math.roundToInt

/**
 * The lint suppression is needed because the only public entry points are the secondary
 * constructors that take texts and drawables, not the standard View constructors used for XML
 * inflation.
 */
@SuppressLint("ViewConstructor")
class TargetMeterLegend private constructor(
    context: Context
) : ConstraintLayout(context) {

    /**
     * Only SELECT_MODE_NORMAL is compared in the click handler, so any other value, including
     * SELECT_MODE_RIPPLE, gets the ripple behaviour.
     */
    companion object {
        const val SELECT_MODE_RIPPLE = 0
        const val SELECT_MODE_NORMAL = 1
    }

    /**
     * Selection flag for the normal select mode. The click listener flips it and selectView and
     * deSelectView force it, but clicks in ripple mode leave it unchanged.
     */
    private var isClicked = false

    /**
     * Child views are created on first access, each with a freshly generated id. Touching one in a
     * setter creates it even if the chosen constructor never adds it to the layout.
     */
    private val mIconView: ImageView by lazy {
        initImageView()
    }
    private val mLabelView: TextView by lazy {
        initTextView()
    }
    private val mValueView: TextView by lazy {
        initTextView()
    }
    private val mPercentView: TextView by lazy {
        initTextView()
    }


    private var isBorderEnabled = false

    /**
     * The initial values in this block are not pushed to the child views, because a Kotlin
     * property initializer does not run the custom setter. The views keep their own defaults until
     * a value is assigned.
     */
    var labelTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mLabelView.typeface = value
        }

    var valueTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mValueView.typeface = value
        }

    var percentTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mPercentView.typeface = value
        }


    var labelTextColor = Color.BLACK
        set(value) {
            field = value
            mLabelView.setTextColor(value)
        }

    var valueTextColor = Color.BLACK
        set(value) {
            field = value
            mValueView.setTextColor(value)
        }

    var percentTextColor = Color.BLACK
        set(value) {
            field = value
            mPercentView.setTextColor(value)
        }

    /**
     * Assigning this goes through TextView.setTextSize(Float), which reads the number as scaled
     * pixels (sp), unlike setLabelTextSize below, whose default unit is raw pixels.
     */
    var labelTextSize = 12f
        set(value) {
            field = value
            mLabelView.setTextSize(value)
        }

    var valueTextSize = 12f
        set(value) {
            field = value
            mValueView.setTextSize(value)
        }

    var percentTextSize = 12f
        set(value) {
            field = value
            mPercentView.setTextSize(value)
        }

    /**
     * These setters only mirror plain strings. The Spannable setters at the end write to the same
     * views without updating these fields, so a later read can return text the view no longer
     * shows.
     */
    var labelText = ""
        set(value) {
            field = value
            mLabelView.text = value
        }

    var valueText = ""
        set(value) {
            field = value
            mValueView.text = value
        }

    var percentText = ""
        set(value) {
            field = value
            mPercentView.text = value
        }

    /**
     * Fill for the selected state, used by the normal-mode click and by selectView. It is read
     * only when a background is built, so changing it does not repaint a legend that is already
     * selected.
     */
    var selectedDataBackgroundColor = Color.GRAY

    /**
     * Both callbacks run from the click listener. In normal mode they alternate with each tap; in
     * ripple mode only onDataSelected fires, on every tap.
     */
    var onDataSelected: (() -> Unit)? = null
    var onDataUnSelected: (() -> Unit)? = null
    var selectMode = SELECT_MODE_NORMAL

    /**
     * Assigning true installs the toggle click listener again; assigning false removes it.
     */
    var isViewClickable = false
        set(value) {
            field = value
            if (value) {
                setViewAsClickable()
            } else {
                setOnClickListener(null)
                isClickable = false
            }
        }

    private val chartThemeRes = R.attr.chartCardTheme

    /**
     * Theme resolved from the chartCardTheme attribute of the wrapped context. Only its
     * legendBorderColor is used, for the border stroke.
     */
    private val chartTheme: ChartTheme =
        ChartTheme(
            getAttributeValue(
                context.getContextThemeWrapper(),
                chartThemeRes
            ), context
        )

    /**
     * Each constructor body uses this set to clone the current children, add constraints and write
     * them back with applyTo.
     */
    private val mConstraintSet by lazy {
        ConstraintSet()
    }

    /**
     * Runs before any secondary constructor body, so the legend has its id before the
     * ConstraintSet clones this layout.
     */
    init {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Sets the size directly on the view without touching labelTextSize, so the property keeps its
     * previous value. For example, size 24f with the default unit is 24 px, not 24 sp.
     */
    fun setLabelTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) {
        mLabelView.setTextSize(unit, size)
    }

    fun setPercentTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) {
        mPercentView.setTextSize(unit, size)
    }

    fun setValueTextSize(unit: Int = TypedValue.COMPLEX_UNIT_PX, size: Float) {
        mValueView.setTextSize(unit, size)
    }


    /**
     * Two-row layout: the label sits over the value, both are pinned to the parent's left edge,
     * and they are spread between the parent's top and bottom.
     */
    constructor(context: Context, label: String, value: String) : this(context) {
        this.labelText = label
        this.valueText = value
        addView(mLabelView)
        addView(mValueView)
        // The clone must follow addView, because applyTo skips children whose ids the cloned set
        // does not know, leaving them unconstrained.
        mConstraintSet.clone(this@TargetMeterLegend)
        mConstraintSet.connect(mLabelView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        mConstraintSet.connect(mValueView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        mConstraintSet.createVerticalChain(
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM, intArrayOf(mLabelView.id, mValueView.id), null, ConstraintSet.CHAIN_SPREAD
        )

        mConstraintSet.applyTo(this@TargetMeterLegend)
    }

    /**
     * The icon and label sit side by side in a horizontal LinearLayout, which takes the label's
     * place as the first link of the vertical chain.
     */
    constructor(context: Context, label: String, icon: Drawable, value: String) : this(context) {
        this.labelText = label
        this.valueText = value
        mIconView.setImageDrawable(icon)
        val llContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            addView(mIconView)
            addView(mLabelView)
            gravity = Gravity.CENTER_VERTICAL
            // Gives 4 dp of space after the icon and 8 dp of trailing space on the label.
            mLabelView.setPadding(CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(8), 0)
        }

        addView(llContainer)
        addView(mValueView)
        mConstraintSet.clone(this@TargetMeterLegend)

        mConstraintSet.connect(llContainer.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        mConstraintSet.connect(mValueView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)


        mConstraintSet.createVerticalChain(
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            intArrayOf(llContainer.id, mValueView.id),
            null, ConstraintSet.CHAIN_SPREAD
        )


        mConstraintSet.applyTo(this@TargetMeterLegend)
    }

    /**
     * Three horizontally centered rows. The percent arrives as a SpannableString so callers can
     * style parts of it.
     */
    constructor(context: Context, label: String, value: String, percent: SpannableString) : this(context) {
        this.labelText = label
        this.valueText = value
        // Bypasses percentText, so that property stays empty for legends built by this
        // constructor.
        this.setPercentSpannableText(percent)
        mLabelView.gravity = Gravity.CENTER
        mValueView.gravity = Gravity.CENTER
        mPercentView.gravity = Gravity.CENTER


        addView(mLabelView)
        addView(mValueView)
        addView(mPercentView)
        mConstraintSet.clone(this@TargetMeterLegend)
        mConstraintSet.centerHorizontally(mLabelView.id, ConstraintSet.PARENT_ID)
        mConstraintSet.centerHorizontally(mValueView.id, ConstraintSet.PARENT_ID)
        mConstraintSet.centerHorizontally(mPercentView.id, ConstraintSet.PARENT_ID)
        mConstraintSet.createVerticalChain(
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, intArrayOf(mLabelView.id, mValueView.id, mPercentView.id), null, ConstraintSet.CHAIN_SPREAD
        )

        mConstraintSet.applyTo(this@TargetMeterLegend)
    }


    /**
     * Same three-row centered layout, with the icon-and-label container as the top row. Value and
     * percent center their text horizontally only.
     */
    constructor(context: Context, label: String, icon: Drawable, value: String, percent: SpannableString) : this(context) {
        this.labelText = label
        this.valueText = value
        this.setPercentSpannableText(percent)
        mIconView.setImageDrawable(icon)
        mValueView.gravity = Gravity.CENTER_HORIZONTAL
        mPercentView.gravity = Gravity.CENTER_HORIZONTAL
        val llContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            addView(mIconView)
            addView(mLabelView)
            gravity = Gravity.CENTER_VERTICAL
            mLabelView.setPadding(CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(8), 0)
        }

        addView(llContainer)
        addView(mValueView)
        addView(mPercentView)
        mConstraintSet.clone(this@TargetMeterLegend)
        mConstraintSet.centerHorizontally(llContainer.id, ConstraintSet.PARENT_ID)
        mConstraintSet.centerHorizontally(mValueView.id, ConstraintSet.PARENT_ID)
        mConstraintSet.centerHorizontally(mPercentView.id, ConstraintSet.PARENT_ID)
        mConstraintSet.createVerticalChain(
            ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            intArrayOf(llContainer.id, mValueView.id, mPercentView.id),
            null, ConstraintSet.CHAIN_SPREAD
        )

        mConstraintSet.applyTo(this@TargetMeterLegend)
    }


    /**
     * Square icon of 9 dp on each side.
     */
    private fun initImageView() = ImageView(context).apply {
        id = View.generateViewId()  // Assign a unique ID

        layoutParams = ConstraintLayout.LayoutParams(
            CommonUtils.dpToPx(9),
            CommonUtils.dpToPx(9)
        )
    }

    /**
     * Shared factory for the label, value and percent views: full width with a 3 dp left margin,
     * single line, ellipsized at the end.
     */
    private fun initTextView() = TextView(context).apply {
        id = View.generateViewId()  // Assign a unique ID
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(CommonUtils.dpToPx(3), 0, 0, 0)
        }
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        // Setting a click listener makes the text view clickable, so it would otherwise consume
        // taps. Forwarding with performClick keeps a tap on the text equivalent to a tap on the
        // legend.
        setOnClickListener {
            this@TargetMeterLegend.performClick()
        }
        // A long press shows the full text in a tooltip at the view's window position, but only
        // when the text is truncated. Otherwise it returns false, so the long press is not
        // consumed.
        setOnLongClickListener {
            if (isEllipsized(this)) {
                val location = IntArray(2)
                this.getLocationInWindow(location)
                showToolTipForTable(this.text, this, location[0], location[1]) {
                    // The tooltip content gets a text size of 16 and the semibold typeface from
                    // this view's context, independent of the legend's own styling.
                    this.textSize = 16f
                    this.typeface = getSemiBoldTypeface(this@apply.context)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Each tap builds a fresh rounded GradientDrawable instead of mutating the current background.
     * In normal mode, the first tap fills it with selectedDataBackgroundColor, sets isClicked and
     * calls onDataSelected. The second tap makes it transparent and calls onDataUnSelected.
     */
    private fun setViewAsClickable() {
        setOnClickListener {
            val shape = GradientDrawable()
            var background = shape as Drawable
            shape.cornerRadius = context.resources.getDimension(R.dimen.target_meter_legend_corner_radius)
            if (selectMode == SELECT_MODE_NORMAL) {
                if (isClicked) {
                    shape.setColor(Color.TRANSPARENT)
                    isClicked = false
                    onDataUnSelected?.invoke()
                } else {
                    shape.setColor(selectedDataBackgroundColor)
                    isClicked = true
                    onDataSelected?.invoke()
                }
            } else {
                onDataSelected?.invoke()
            }
            // The stroke is added after the fill is chosen, so when the border is enabled it shows
            // in both states.
            if (isBorderEnabled) {
                shape.setStroke(context.resources.getDimension(R.dimen.target_meter_legend_stroke_width).roundToInt(), chartTheme.legendBorderColor)
            }

            // In ripple mode the shape gets no fill color on this path. It is wrapped in a
            // RippleDrawable whose single wildcard state maps to the highlightColor attribute.
            if (selectMode != SELECT_MODE_NORMAL) {
                val rippleDrawable = RippleDrawable(
                    ColorStateList(
                        arrayOf(StateSet.WILD_CARD),
                        intArrayOf(
                            context.getAttributeColor(
                                R.attr.highlightColor
                            )
                        )
                    ), shape, CommonUtils.getRippleMask()
                )
                // Places the hotspot at the view's centre. For example, a 200 x 60 px legend
                // ripples from (100, 30), wherever the tap landed.
                rippleDrawable.setHotspot(
                    it.measuredWidth.toFloat() / 2.toFloat(),
                    it.measuredHeight.toFloat() / 2.toFloat()
                )
                background = rippleDrawable
            }
            this.background = background
        }
    }

    /**
     * Clears the selection without firing onDataUnSelected. The result matches the unselected look
     * of the normal click path, including the border when enabled.
     */
    fun deSelectView() {
        isClicked = false
        val shape = GradientDrawable()
        val background =
            shape as Drawable
        shape.cornerRadius = context.resources.getDimension(R.dimen.target_meter_legend_corner_radius)

        shape.setColor(Color.TRANSPARENT)

        if (isBorderEnabled) {
            shape.setStroke(
                context.resources.getDimension(R.dimen.target_meter_legend_stroke_width).roundToInt(),
                chartTheme.legendBorderColor
            )
        }

        this.background = background
    }

    /**
     * Redraws through deSelectView so the border change shows at once, which also clears any
     * current selection.
     */
    fun enableBorder(isBorderEnabled: Boolean) {
        this.isBorderEnabled = isBorderEnabled

        deSelectView()
    }

    /**
     * Marks the legend selected and paints the selected fill without firing onDataSelected, so
     * outside code can sync the visual state.
     */
    fun selectView() {
        isClicked = true
        val shape = GradientDrawable()
        val background =
            shape as Drawable
        shape.cornerRadius = context.resources.getDimension(R.dimen.target_meter_legend_corner_radius)

        shape.setColor(selectedDataBackgroundColor)

        if (isBorderEnabled) {
            shape.setStroke(
                context.resources.getDimension(R.dimen.target_meter_legend_stroke_width).roundToInt(),
                chartTheme.legendBorderColor
            )
        }
        this.background = background
    }

    /**
     * Touches all three text views, so it creates the percent view even in layouts that never add
     * it.
     */
    fun setLeftAlignment(leftAligned: Boolean) {
        if (leftAligned) {
            mLabelView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            mValueView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            mPercentView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        } else {
            mLabelView.gravity = Gravity.CENTER
            mValueView.gravity = Gravity.CENTER
            mPercentView.gravity = Gravity.CENTER
        }
    }

    /**
     * Like the two setters below, writes the view's text directly and leaves the matching String
     * property unchanged.
     */
    fun setPercentSpannableText(string: SpannableString) {
        mPercentView.text = string
    }


    fun setValueSpannableText(string: SpannableString) {
        mValueView.text = string
    }

    fun setlabelSpannableText(string: SpannableString) {
        mLabelView.text = string
    }

}
