/*
 * A homepage picker entry that inflates its layout into itself on construction and then lets
 * callers set its label, width, padding, typeface and selected styling, and show or rotate a
 * dropdown arrow. Every constructor calls init, so the binding exists before any setter runs.
 * Selection colours come from theme attributes read through a themed context wrapper.
 */
package com.zoho.crm.analyticslibrary.home.customviews

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.HomepageSelectorBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import kotlin.math.roundToInt
import kotlin.properties.Delegates

internal class HomepageSelectorView : LinearLayout {

    private lateinit var binding : HomepageSelectorBinding
    private lateinit var homepageName : String
    /**
     * Reading this before setTextWidth throws IllegalStateException.
     */
    private var homepageWidth by Delegates.notNull<Int>()


    internal constructor(context: Context) : super(context) {
        init()
    }

    internal constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    internal constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * initialise the homepage selector view
     *
     */

    private fun init() {
        // With this as root, inflate attaches the layout to this view and returns it, so bind
        // finds the child views inside this.
        binding = HomepageSelectorBinding.bind(View.inflate(context.getContextThemeWrapper(), R.layout.homepage_selector, this))
    }

    internal fun getDropDownRotation() = binding.dropdownMenu.rotation

    internal fun setDropDownAnimateRotation(rotate: Float) {
        // Animates over 200 ms to an absolute angle, so 180f flips the arrow and 0f restores it.
        // getDropDownRotation returns an in-between value while the animation runs.
        binding.dropdownMenu.animate()?.rotation(rotate)?.setDuration(200)?.setInterpolator(AccelerateDecelerateInterpolator())

    }

    internal fun setDropDownVisibility(isVisible : Boolean) {
        // GONE also frees the arrow's space, unlike INVISIBLE.
        binding.dropdownMenu.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    internal fun setHomepageSelection(selected: Boolean) {

        // Both branches set colour and typeface, so toggling selection fully resets the styling.
        if (selected) {
            binding.homepageSelector.setTextColor(context.getContextThemeWrapper().getAttributeColor(R.attr.homepage_title_text_color))

            binding.homepageSelector.typeface = FontManager.getFont(context, FontManager.Style.SemiBold)

        } else {

            binding.homepageSelector.setTextColor(context.getContextThemeWrapper().getAttributeColor(R.attr.homepage_subtitle_text_color))

            binding.homepageSelector.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        }

    }

    internal fun setHomepageText(homepage : String) {
        homepageName = homepage
        binding.homepageSelector.text = homepageName
    }

    internal fun setItemSeparatorToVisible(){
        binding.itemSeparator.visibility = View.VISIBLE
    }

    internal fun setTextEllipsizeAtEnd() {
        binding.homepageSelector.maxLines = 1
        // Truncation only shows when the width is limited, for example through setTextWidth.
        binding.homepageSelector.ellipsize = TextUtils.TruncateAt.END
    }

    internal fun setTextPadding(left: Int, right: Int) {
        // Top and bottom padding are always 0, and left and right are raw pixels, not dp.
        binding.homepageSelector.setPadding(left, dpToPx(0f).roundToInt(), right, dpToPx(0f).roundToInt())
    }

    internal fun setTextWidth(homepageWidth: Int) {
        this.homepageWidth = homepageWidth
        // TextView.width sets both min and max width, so the label keeps exactly this pixel width.
        binding.homepageSelector.width = homepageWidth
    }

    internal fun setTypeFace(typeface: Typeface) {
        // Whichever of this and setHomepageSelection runs last decides the typeface.
        binding.homepageSelector.typeface = typeface
    }
}
