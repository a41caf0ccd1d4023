/*
 * Builds one chart legend entry as a ConstraintLayout holding a round colored icon, a one-line
 * label, a value and a percent text. The constructor's type chooses the arrangement: one
 * horizontal row of icon, label and value, or a stacked form where an icon-and-label row sits
 * above value and percent in a vertical chain. Each public property stores its value and pushes it
 * at once to the matching child view. When a tapped text is ellipsized, its window position, view
 * and width go to onEllipzedLabelSelected; any other tap on a text or on the container calls
 * onClickedElseWhere.
 */
package com.zoho.crm.analyticslibrary.uiComponents.legends

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_SPREAD
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.isEllipsized

class LegendView(private val mContext: Context, private val type: Int): ConstraintLayout(mContext) {
    /**
     * Children are created lazily on first access, which for all but mPercent in the row layout
     * happens inside the layout function called from init.
     */
    private val mIcon: ImageView by lazy { createIconView() }
    private val mLabel: TextView by lazy { createLabelView() }
    private val mValue: TextView by lazy { createValueView() }
    private val mPercent: TextView by lazy { createPercentView() }
    /**
     * Arguments are window x, window y, the tapped TextView and that view's current width, in that
     * order.
     */
    var onEllipzedLabelSelected: ((Int, Int, TextView, Int) -> Unit)? = null
    var onClickedElseWhere: (() -> Unit)? = null

    /**
     * The default BLUE is read by createIconView when the icon is first built; later changes
     * rebuild the background through setIconViewColor.
     */
    var iconColor: Int = Color.BLUE
        set(value) {
            field = value
            setIconViewColor(value)
        }

    var label = ""
        set(value) {
            field = value
            mLabel.text = value
        }

    var value = ""
        set(value) {
            field = value
            mValue.text = value
        }

    var percent = ""
        set(value) {
            field = value
            mPercent.text = value
        }

    var labelColor: Int = Color.BLACK
        set(value) {
            field = value
            mLabel.setTextColor(value)
        }

    var valueColor: Int = Color.BLACK
        set(value) {
            field = value
            mValue.setTextColor(value)
        }

    var percentColor: Int = Color.BLACK
        set(value) {
            field = value
            mPercent.setTextColor(value)
        }

    var labelTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mLabel.typeface = value
        }

    var valueTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mValue.typeface = value
        }

    var percentTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mPercent.typeface = value
        }

    /**
     * TextView's textSize setter takes scaled pixels (sp), so 12f means 12sp.
     */
    var labelTextSize: Float = 12f
        set(value) {
            field = value
            mLabel.textSize = value
        }

    var valueTextSize: Float = 12f
        set(value) {
            field = value
            mValue.textSize = value
        }

    var percentTextSize: Float = 12f
        set(value) {
            field = value
            mPercent.textSize = value
        }

    init {
        id = generateViewId()
        // Width wraps its content, while the height is a fixed 400 pixels because LayoutParams
        // takes raw pixel sizes.
        layoutParams = LayoutParams(WRAP_CONTENT, 400)
        // Type 0 puts icon, label and value in one row; any other type stacks them vertically
        if(type == 0) layoutWithConstraints() else layoutWithLinearLayout()
        // Fires only for taps on the container itself, since the text views install their own
        // listeners.
        setOnClickListener {
            onClickedElseWhere?.invoke()
        }
    }

    companion object

    /**
     * Icon and label are pinned from the left edge in sequence with 12dp and 8dp gaps; only the
     * value is tied on both sides (label's right and parent's right), so it centers in the space
     * left over.
     */
    private fun layoutWithConstraints() {
        addView(mIcon)
        addView(mLabel)
        addView(mValue)
        val set = ConstraintSet()
        set.apply {
            // clone copies the current children's layout params, so all three views must be added
            // before this call.
            clone(this@LegendView)
            connect(mIcon.id, LEFT, this@LegendView.id, LEFT, CommonUtils.dpToPx(12))
            centerVertically(mIcon.id, this@LegendView.id)
            connect(mLabel.id, LEFT, mIcon.id, RIGHT, CommonUtils.dpToPx(8))
            centerVertically(mLabel.id, this@LegendView.id)
            connect(mValue.id, LEFT, mLabel.id, RIGHT, CommonUtils.dpToPx(8))
            centerVertically(mValue.id, this@LegendView.id)
            connect(mValue.id, RIGHT, this@LegendView.id, RIGHT, CommonUtils.dpToPx(12))
            applyTo(this@LegendView)
        }
    }

    private fun setIconViewColor(color: Int) {
        // mutate gives this view its own drawable state, so recoloring does not change other users
        // of the circle resource; the cast requires that resource to load as a GradientDrawable.
        val shapeDrawable = mContext.getDrawable(R.drawable.circle)?.mutate() as GradientDrawable
        shapeDrawable.setColor(ColorStateList.valueOf(color))
        // The 5-pixel stroke uses the same color as the fill, so the outline does not show as a
        // separate ring.
        shapeDrawable.setStroke(5, color)
        mIcon.background = shapeDrawable
    }

    private fun createIconView(): ImageView {
        val view = ImageView(mContext)
        view.id = generateViewId()
        // A 10dp square, so the circle drawable renders as a 10dp dot.
        view.layoutParams = LayoutParams(CommonUtils.dpToPx(10), CommonUtils.dpToPx(10))
        val shapeDrawable = mContext.getDrawable(R.drawable.circle)?.mutate() as GradientDrawable
        shapeDrawable.setColor(ColorStateList.valueOf(iconColor))
        shapeDrawable.setStroke(5, iconColor)
        view.background = shapeDrawable
        return view
    }

    private fun createLabelView(): TextView {
        val view = TextView(mContext)
        view.id = generateViewId()
        view.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        view.gravity = Gravity.BOTTOM
        // One line with an end ellipsis is what lets isEllipsized report truncation in the click
        // handler below.
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.setOnClickListener {
            if(view.isEllipsized()) {
                val location = intArrayOf(0, 0)
                view.getLocationInWindow(location)
                // Re-measures with unspecified specs; the width passed on is view.width from the
                // last layout pass, not the new measured width.
                view.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                onEllipzedLabelSelected?.invoke(location[0], location[1], view, view.width)
            }
            else {
                // A tap on fully visible text counts the same as a tap elsewhere on the legend.
                onClickedElseWhere?.invoke()
            }
        }
        return view
    }

    /**
     * Same setup as the label view; this view is added to the layout only in the stacked form.
     */
    private fun createPercentView(): TextView {
        val view = TextView(mContext)
        view.id = generateViewId()
        view.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        view.gravity = Gravity.BOTTOM
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.setOnClickListener {
            if(view.isEllipsized()) {
                val location = intArrayOf(0, 0)
                view.getLocationInWindow(location)
                view.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                onEllipzedLabelSelected?.invoke(location[0], location[1], view, view.width)
            }
            else {
                onClickedElseWhere?.invoke()
            }
        }
        return view
    }

    /**
     * Same tap handling as the label, so a truncated value also opens the ellipsis callback.
     */
    private fun createValueView(): TextView {
        val view = TextView(mContext)
        view.id = generateViewId()
        view.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        view.gravity = Gravity.BOTTOM
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.setOnClickListener {
            if(view.isEllipsized()) {
                val location = intArrayOf(0, 0)
                view.getLocationInWindow(location)
                view.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                onEllipzedLabelSelected?.invoke(location[0], location[1], view, view.width)
            }
            else {
                onClickedElseWhere?.invoke()
            }
        }
        return view
    }

    /**
     * Stacked form: the icon and label share a horizontal LinearLayout, and that row, the value
     * and the percent form a vertical chain spread across the view's height.
     */
    private fun layoutWithLinearLayout() {
        val linearLayout = LinearLayout(mContext)
        linearLayout.id = generateViewId()
        linearLayout.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        linearLayout.orientation = LinearLayout.HORIZONTAL

        // Replaces the ConstraintLayout params set when the view was created, because the label
        // now lives inside the LinearLayout.
        mLabel.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            setMargins(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        }
        mIcon.layoutParams = LinearLayout.LayoutParams(CommonUtils.dpToPx(10), CommonUtils.dpToPx(10)).apply {
            setMargins(CommonUtils.dpToPx(8), 0, 0, 0)
        }
        linearLayout.addView(mIcon)
        linearLayout.addView(mLabel)
        // Centers icon and label both ways within the row, which spans the full width.
        linearLayout.gravity = Gravity.CENTER_VERTICAL.or(Gravity.CENTER_HORIZONTAL)
        linearLayout.setPadding(0, CommonUtils.dpToPx(4), 0, 0)
        mValue.setPadding(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        // The extra 4dp bottom padding on percent mirrors the row's 4dp top padding, keeping the
        // chain's outer gaps even.
        mPercent.setPadding(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), CommonUtils.dpToPx(4))
        addView(linearLayout)
        addView(mValue)
        addView(mPercent)

        val set = ConstraintSet()
        set.apply {
            clone(this@LegendView)
            centerHorizontally(linearLayout.id, this@LegendView.id)

            // Inside apply, id resolves to the LegendView's own id, since ConstraintSet has no id
            // property; tying both sides centers value and percent horizontally.
            connect(mValue.id, LEFT, id, LEFT, CommonUtils.dpToPx(8))
            connect(mValue.id, RIGHT, id, RIGHT, CommonUtils.dpToPx(8))

            connect(mPercent.id, LEFT, id, LEFT, CommonUtils.dpToPx(8))
            connect(mPercent.id, RIGHT, id, RIGHT, CommonUtils.dpToPx(8))
            // CHAIN_SPREAD with null weights spaces the three views evenly from top to bottom of
            // the fixed height.
            createVerticalChain(
                id,
                TOP,
                id,
                BOTTOM,
                intArrayOf(linearLayout.id, mValue.id, mPercent.id),
                null,
                CHAIN_SPREAD
            )

            applyTo(this@LegendView)
        }
    }

    /**
     * Sets size with an explicit TypedValue unit and skips the valueTextSize property, whose
     * backing field keeps its old value; the two setters below do the same for label and percent.
     */
    fun setValueTextSizeWithUnit(unit: Int, size: Float) {
        mValue.setTextSize(unit, size)
    }

    fun setLabelTextSizeWithUnit(unit: Int, size: Float) {
        mLabel.setTextSize(unit, size)
    }

    fun setPercentTextSizeWithUnit(unit: Int, size: Float) {
        mPercent.setTextSize(unit, size)
    }
}
