/*
 * Builds a header cell with a text view on the left and two stacked sort icons on the right, laid
 * out in a ConstraintLayout split by a vertical guideline at 80% width. Only the internal
 * constructor assigns the lateinit fields and builds the children. With the AttributeSet
 * constructor, the visibility and rotation methods throw UninitializedPropertyAccessException. A
 * click anywhere on the icon column runs the lambda given to onSortButtonSelect. Icon visibility
 * is handled through drawable alpha, and rotation through the ImageView.
 */
package com.zoho.crm.charts.zcrmvtable.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

import com.zoho.crm.charts.commons.dpToPx

public class ZCRMVSortableHeader : ConstraintLayout {

    /**
     * The supplied view is reparented into this layout by addView, so it must have no parent yet;
     * it also needs its own id, since the code uses it as a constraint anchor but does not assign
     * one.
     */
    internal lateinit var textView: ZCRMVTableTextView

    /**
     * Visibility changes set alpha on these exact Drawable instances, so any other view drawing
     * the same instance changes too.
     */
    internal lateinit var ascendingIcon: Drawable
    internal lateinit var descendingIcon: Drawable

    internal lateinit var ascendingIconView: ImageView
    internal lateinit var descendingIconView: ImageView

    /**
     * Stays null until onSortButtonSelect is called, so earlier clicks do nothing.
     */
    private var mOnSortButtonSelect: (() -> Unit)? = null

    internal constructor(
        context: Context,
        textView: ZCRMVTableTextView,
        ascendingIcon: Drawable,
        descendingIcon: Drawable
    ) : super(context) {
        this.textView = textView
        this.ascendingIcon = ascendingIcon
        this.descendingIcon = descendingIcon

        // init must run after the three assignments above, because it reads textView and both
        // icons.
        init()
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    private fun init() {
        // The layout needs a real id because the ConstraintSet uses this.id as the anchor for
        // every child constraint.
        id = View.generateViewId()

        val llIcon = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.END
        }

        ascendingIconView = ImageView(context).apply {
            setImageDrawable(ascendingIcon)
            layoutParams = LinearLayout.LayoutParams(
                24.dpToPx(),
                24.dpToPx()
            )
            (layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, -6.dpToPx())
        }
        llIcon.addView(ascendingIconView)

        descendingIconView = ImageView(context).apply {
            setImageDrawable(descendingIcon)
            layoutParams = LinearLayout.LayoutParams(
                24.dpToPx(),
                24.dpToPx()
            )
            (layoutParams as LinearLayout.LayoutParams).setMargins(0, -6.dpToPx(), 0, 0)
        }
        llIcon.addView(descendingIconView)

        // The listener sits on the whole column, so either arrow fires the same callback, and
        // choosing the sort direction is left to the caller.
        llIcon.setOnClickListener {
            mOnSortButtonSelect?.invoke()
        }

        textView.run {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            leftBorder = false
            topBorder = false
            rightBorder = false
            bottomBorder = false
        }

        // At 0.8 the text ends at 80% of the header width; for example, in a 200px header the text
        // spans 160px.
        val gl = Guideline(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
            }
            // Needs the layout params set above
            setGuidelinePercent(0.8F)
        }

        // All children must be added before the clone below so their ids and layout params are
        // captured.
        addView(textView)
        addView(gl)
        addView(llIcon)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(textView.id, ConstraintSet.START, this.id, ConstraintSet.START)
        constraintSet.connect(textView.id, ConstraintSet.TOP, this.id, ConstraintSet.TOP)
        constraintSet.connect(textView.id, ConstraintSet.BOTTOM, this.id, ConstraintSet.BOTTOM)
        constraintSet.connect(textView.id, ConstraintSet.END, gl.id, ConstraintSet.START)

        constraintSet.connect(gl.id, ConstraintSet.END, llIcon.id, ConstraintSet.START)

        // Top and bottom constraints to the parent centre the wrap-content icon column vertically,
        // and the end constraint keeps it 8dp from the right edge.
        constraintSet.connect(llIcon.id, ConstraintSet.END, this.id, ConstraintSet.END, 8.dpToPx())
        constraintSet.connect(llIcon.id, ConstraintSet.TOP, this.id, ConstraintSet.TOP)
        constraintSet.connect(llIcon.id, ConstraintSet.BOTTOM, this.id, ConstraintSet.BOTTOM)


        // Writes the connections above into the children's layout params.
        constraintSet.applyTo(this)
    }

    /**
     * This reads drawable alpha, not View visibility, so a hidden icon still takes up space and
     * receives clicks. Only an alpha of exactly 255 counts as visible.
     */
    public fun isAscendingIconVisible(): Boolean {
        return ascendingIcon.alpha == 255
    }

    public fun isDescendingIconVisible(): Boolean {
        return descendingIcon.alpha == 255
    }

    /**
     * Only one lambda is held, and each call replaces the previous one.
     */
    public fun onSortButtonSelect(lambda: () -> Unit) {
        mOnSortButtonSelect = lambda
    }

    /**
     * Sets ascending icon rotation.
     * @param rotation the rotation (in degrees) of the icon
     */
    public fun setAscendingIconRotation(rotation: Float) {
        ascendingIconView.rotation = rotation
    }

    /**
     * Sets ascending icon visibility.
     */
    public fun setAscendingIconVisibility(isVisible: Boolean) {
        // Alpha 0 hides the arrow without changing the layout.
        if (isVisible) {
            ascendingIcon.alpha = 255
        } else {
            ascendingIcon.alpha = 0
        }
    }

    /**
     * Sets descending icon rotation.
     * @param rotation the rotation (in degrees) of the icon
     */
    public fun setDescendingIconRotation(rotation: Float) {
        descendingIconView.rotation = rotation
    }

    /**
     * Sets descending icon visibility.
     */
    public fun setDescendingIconVisibility(isVisible: Boolean) {
        if (isVisible) {
            descendingIcon.alpha = 255
        } else {
            descendingIcon.alpha = 0
        }
    }

}
