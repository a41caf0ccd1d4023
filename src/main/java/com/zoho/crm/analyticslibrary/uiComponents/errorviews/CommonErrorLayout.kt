/*
 * A fixed error panel showing an icon, an optional heading, a message and an optional refresh
 * action, laid out with ConstraintLayout. Each constructor stores its content in the private
 * fields and then calls init, which copies them into the lazily inflated binding through
 * initStyles, hides the heading when headerText is null and the refresh text when
 * isRefreshRequired is false, and routes refresh clicks to onRefresh. On mobile landscape, init
 * also pushes the lower guideline to the bottom and pins the icon to the top of its vertical
 * range. setChainType and setBackgroundColor act on the inflated root afterwards.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.databinding.CommonErrorLayoutBinding
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface

internal class CommonErrorLayout : ConstraintLayout {
    /**
     * Inflated with the themed inflater and attached to this view on first access, which happens
     * inside init during construction.
     */
    private val binding by lazy {
        CommonErrorLayoutBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)
    }

    private var message: String = ""
    private var icon: Drawable? = null
    private var headerText: String? = null
    private var isRefreshRequired = false
    /**
     * Read only when the refresh text is clicked, so assigning it after construction still changes
     * what a click does.
     */
    var onRefresh : (() -> Unit)? = null

    constructor(context: Context, icon: Drawable, headerText: String?, message: String, isRefreshRequired: Boolean, onRefresh: (() -> Unit)? = null) : super(context) {
        this.icon = icon
        this.headerText = headerText
        this.message = message
        this.isRefreshRequired = isRefreshRequired
        this.onRefresh = onRefresh
        init()
    }

    constructor(context: Context, iconAttr: Int, headerTextRes: Int?, messageRes: Int, isRefreshRequired: Boolean, onRefresh: (() -> Unit)?) : super(context) {
        // The icon comes from a theme attribute, not a drawable resource id, so iconAttr must be
        // an attribute the themed context defines.
        this.icon = context.getContextThemeWrapper().getAttributeDrawable(iconAttr)
        // A null headerTextRes leaves headerText null, which later makes init hide the heading
        // view.
        this.headerText = headerTextRes?.let { context.getString(it) }
        this.message = context.getString(messageRes)
        this.isRefreshRequired = isRefreshRequired
        this.onRefresh = onRefresh
        init()
    }

    /**
     * This and the XML constructors leave headerText null, message empty and isRefreshRequired
     * false, so the heading and refresh views start hidden.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attributeSet = attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }


    /**
     * Reads the fields once, so they must be set before it runs, and later field changes never
     * reach the views.
     */
    private fun init(attributeSet: AttributeSet? = null, defStyle: Int = 0) {
        initStyles()

        if (headerText == null) {
            binding.headingText.visibility = View.GONE
        }

        if (!isRefreshRequired) {
            binding.refreshTextView.visibility = View.GONE
        }

        // The listener is attached even when the refresh text is hidden, and a null onRefresh
        // makes a click do nothing.
        binding.refreshTextView.setOnClickListener{
            onRefresh?.invoke()
        }

        if (!DeviceDisplayType.isMobileLandscape(context)) {
            return
        }

        // Percent 1f moves the guideline to the parent's bottom edge, giving the content the full
        // height; bias 0 then places the icon at the top of its range.
        binding.lowerGuideline.setGuidelinePercent(1f)
        val constraintSet = ConstraintSet()
        with(constraintSet) {
            clone(binding.root)
            setVerticalBias(binding.iconView.id, 0f)
            applyTo(binding.root)
        }
    }

    private fun initStyles() {
        binding.iconView.setImageDrawable(icon)
        // With a null headerText the heading keeps its layout text, but init hides it anyway.
        headerText?.let{
            binding.headingText.text = headerText
        }
        binding.messageView.text = message
        binding.headingText.typeface = context.getSemiBoldTypeface()
        binding.messageView.typeface = context.getRegularTypeface()
        binding.refreshTextView.typeface = context.getSemiBoldTypeface()
    }

    /**
     * Forwards the color to the binding's root view instead of calling the superclass
     * implementation.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        binding.root.setBackgroundColor(color)
    }

    /**
     * Rebuilds the chain of heading, message and refresh views below the icon
     * using the given chain style.
     */
    fun setChainType(chainType: Int) {
        // Cloning the current constraints keeps every other rule intact, so only the chain among
        // heading, message and refresh is rebuilt; chainType is a ConstraintSet chain style such
        // as spread or packed.
        val constraintSet = ConstraintSet()
        with(constraintSet) {
            clone(binding.root)

            // chain runs from the icon's bottom (4) to the guideline's top (3)
            createVerticalChain(
                binding.iconView.id, 4, binding.lowerGuideline.id, 3,
                intArrayOf(
                    binding.headingText.id, binding.messageView.id, binding.refreshTextView.id
                ),
                null,
                chainType
            )

            // Writes the modified constraints back to the children of the root.
            applyTo(binding.root)
        }
    }

}
