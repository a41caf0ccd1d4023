/*
 * Renders one table cell as a text view backed by one of two drawables: a normal one with the
 * primary color and whichever side borders are flagged, and a selected one with the selected color
 * and all four sides bordered. The width, color and side setters redraw the normal drawable
 * through setBorders. setBorders also records the width that the selected-border setters reuse.
 * Toggling isClicked swaps drawables and text colors.
 */
package com.zoho.crm.charts.zcrmatable.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.graphics.ZCRMDrawable

internal class ZCRMATableTextView(
    context: Context,
    attributes: AttributeSet? = null
) : AppCompatTextView(context, attributes) {

    /**
     * Normal-state background; borders are added only on sides whose flag is true.
     */
    private val mDrawable = ZCRMDrawable()
    /**
     * Selected-state background; its borders go on all four sides regardless of the side flags.
     */
    private val mSelectedDrawable = ZCRMDrawable()
    var primaryBackgroundColor = Color.WHITE
        set(value) {
            field = value
            mDrawable.setColor(value)
            setBorders(borderWidth, borderColor)
            background = mDrawable
        }
    var selectedBackgroundColor = Color.GRAY
        set(value) {
            field = value
            mSelectedDrawable.setColor(value)
            // Records the width so a later selectedBorderColor change draws with the same width.
            mBorderWidth = borderWidth
            mSelectedDrawable.addTopBorder(borderWidth, selectedBorderColor)
            mSelectedDrawable.addLeftBorder(borderWidth, selectedBorderColor)
            mSelectedDrawable.addRightBorder(borderWidth, selectedBorderColor)
            mSelectedDrawable.addBottomBorder(borderWidth, selectedBorderColor)
        }
    var borderWidth = 4f
        set(value) {
            field = value
            setBorders(value, borderColor)
        }
    var borderColor = Color.BLACK
        set(value) {
            field = value
            setBorders(borderWidth, value)
        }
    var selectedBorderColor = Color.BLACK
        set(value) {
            field = value
            // mBorderWidth stays 0 until setBorders or selectedBackgroundColor has run, so the
            // selected border width depends on setting those first.
            mSelectedDrawable.addTopBorder(mBorderWidth, value)
            mSelectedDrawable.addLeftBorder(mBorderWidth, value)
            mSelectedDrawable.addRightBorder(mBorderWidth, value)
            mSelectedDrawable.addBottomBorder(mBorderWidth, value)
        }
    /**
     * Last width passed to setBorders or selectedBackgroundColor.
     */
    private var mBorderWidth = 0f
    var topBorder = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    var leftBorder = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    var rightBorder = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    var bottomBorder = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    var primaryTextColor: Int? = null
    var selectedTextColor: Int? = null

    // Switches text color and background between the selected and the primary look
    var isClicked = false
        set(value) {
            field = value
            background = if (value) {
                // A null color leaves the current text color unchanged.
                selectedTextColor?.let { setTextColor(it) }
                mSelectedDrawable
            } else {
                primaryTextColor?.let { setTextColor(it) }
                // Reapplies the primary color to the normal drawable before showing it again.
                mDrawable.setColor(primaryBackgroundColor)
                mDrawable
            }
        }

    init {
        id = View.generateViewId()
        gravity = Gravity.START
        // Same 15dp padding on every side, converted to pixels.
        setPadding(15.dpToPx(), 15.dpToPx(), 15.dpToPx(), 15.dpToPx())
        background = mDrawable
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    /**
     * Adds borders of the given width and color on each enabled side and reinstalls the normal
     * drawable; with all four flags false only the width is recorded.
     */
    private fun setBorders(width: Float, color: Int) {
        mBorderWidth = width

        if (topBorder) {
            mDrawable.addTopBorder(width, color)
        }

        if (leftBorder) {
            mDrawable.addLeftBorder(width, color)
        }

        if (rightBorder) {
            mDrawable.addRightBorder(width, color)
        }

        if (bottomBorder) {
            mDrawable.addBottomBorder(width, color)
        }

        background = mDrawable
    }
}
