package com.zoho.crm.charts.zcrmvtable.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.graphics.ZCRMDrawable
import kotlin.math.roundToInt

/**
 * This class defines the View for VTables TextView.
 */
@SuppressLint("ViewConstructor", "RtlHardcoded")
internal class ZCRMVTableTextView(context: Context, attributes: AttributeSet? = null): AppCompatTextView(context, attributes) {

    /**
     * The TextColor for Normal State
     *
     * Note: If it is null, the text color is left unchanged.
     */
    var primaryTextColor: Int? = null

    /**
     * The TextColor for Clicked State.
     *
     * Note: If it is null, the text color is left unchanged.
     */
    var selectedTextColor: Int? = null

    /**
     * The TextColor for clickable text.
     */
    var clickableTextColor: Int? = null

    /**
     * mDrawable backs the normal state and mSelectedDrawable the clicked state; isClicked decides
     * which one is the background.
     */
    private val mDrawable = ZCRMDrawable()
    private val mSelectedDrawable = ZCRMDrawable()

    /**
     * Background color for the normal state.
     *
     * Note: The default color is [Color.WHITE].
     */
    var primaryBackgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            mDrawable.setColor(value)
            // Borders are reapplied and the background set to mDrawable, so the normal drawable is
            // shown after this even while isClicked is true.
            setBorders(borderWidth, borderColor)
            background = mDrawable
        }

    /**
     * Background color for the Clicked state.
     *
     * Note: The default color is [Color.GRAY].
     */
    var selectedBackgroundColor: Int = Color.GRAY
        set(value) {
            field = value
            mSelectedDrawable.setColor(value)
            if(topBorder) mSelectedDrawable.addTopBorder(borderWidth, selectedBorderColor)
            if(leftBorder) mSelectedDrawable.addLeftBorder(borderWidth, selectedBorderColor)
            if(rightBorder) mSelectedDrawable.addRightBorder(borderWidth, selectedBorderColor)
            if(bottomBorder) mSelectedDrawable.addBottomBorder(borderWidth, selectedBorderColor)
        }

    /**
     * Width of the border for the VTableCell
     * @see [borderColor]
     *
     * Note: The default width is 4f
     */
    var borderWidth: Float = 4f
        set(value) {
            field = value
            setBorders(value, borderColor)
        }


    /**
     * Color of the border for the VTableCell
     * @see [borderWidth]
     *
     * Note: The default color is [Color.BLACK].
     */
    var borderColor: Int = Color.BLACK
        set(value) {
            field = value
            setBorders(borderWidth, value)
        }


    /**
     * Holds the last width passed to setBorders and stays 0f until one of those setters runs, so
     * selected borders drawn before that have zero width.
     */
    private var mBorderWidth: Float = 0f

    /**
     * Color of the border for the VTableCell in Clicked State.
     *
     * Note: The default color is [Color.WHITE]
     */
    var selectedBorderColor: Int = Color.WHITE
        set(value) {
            field = value
            mSelectedDrawable.apply {
                // All four sides get a border here, whatever the topBorder, leftBorder,
                // rightBorder and bottomBorder flags say.
                addTopBorder(mBorderWidth, value)
                addLeftBorder(mBorderWidth, value)
                addRightBorder(mBorderWidth, value)
                addBottomBorder(mBorderWidth, value)
            }
        }


    /**
     * Flag to decide whether cell had top border or not.
     */
    var topBorder: Boolean = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }


    /**
     * Flag to decide whether cell had bottom border or not.
     */
    var bottomBorder: Boolean = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }

    /**
     * Flag to decide whether cell had left border or not.
     */
    var leftBorder: Boolean = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }

    /**
     * Flag to decide whether cell had right border or not.
     */
    var rightBorder: Boolean = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }



    /**
     * Flag to decide whether cell was clicked or not.
     */
    var isClicked: Boolean = false
        set(value) {
            field = value

            // The color is applied as a span over the whole current text, so it has to be
            // reapplied whenever text is replaced. A null color leaves the text as it is.
            if(isClicked) {
                selectedTextColor?.let{
                    val spanStrBuilder = SpannableStringBuilder(text)
                    spanStrBuilder.setSpan(ForegroundColorSpan(it), 0, text.length, 0)
                    text = spanStrBuilder
                }
                // The color is set again on every toggle, so the drawable always matches the
                // current selectedBackgroundColor.
                mSelectedDrawable.setColor(selectedBackgroundColor)
                background = mSelectedDrawable
            }else{
                primaryTextColor?.let{
                    val spanStrBuilder = SpannableStringBuilder(text)
                    spanStrBuilder.setSpan(ForegroundColorSpan(it), 0, text.length, 0)
                    text = spanStrBuilder
                }
                mDrawable.setColor(primaryBackgroundColor)
                background = mDrawable
            }
        }

    init {
        // Each instance gets a fresh id that does not clash with ids from resources.
        id = View.generateViewId()
        gravity = Gravity.START
        // Padding is 15dp on all four sides, converted to pixels for the current density.
        setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15))
        background = mDrawable
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    /**
     * Only sides whose flag is true are touched. Clearing a flag makes no call for that side.
     */
    private fun setBorders(width: Float, color: Int){
        // Recorded so that selectedBorderColor draws its borders at the same width.
        mBorderWidth = width
        if(topBorder) mDrawable.addTopBorder(width, color)
        if(leftBorder) mDrawable.addLeftBorder(width, color)
        if(rightBorder) mDrawable.addRightBorder(width, color)
        if(bottomBorder) mDrawable.addBottomBorder(width, color)
        background = mDrawable

    }

    /**
     * Scales the existing alpha rather than replacing it. For example, alpha 200 with ratio 0.5f
     * gives 100, and red, green and blue stay unchanged.
     */
    fun getColorWithAlpha(color: Int, ratio: Float): Int {
        val alpha = (Color.alpha(color) * ratio).roundToInt()
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(alpha, r, g, b)
    }

}
