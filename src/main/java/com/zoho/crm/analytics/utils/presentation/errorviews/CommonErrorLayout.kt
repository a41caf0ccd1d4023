/*
 * Shows an error state made of an icon, an optional heading, a message and an optional refresh
 * action. Each constructor stores its content in the private fields and then calls init, which
 * copies the fields into the views, hides the absent parts and wires the refresh click. Content is
 * fixed at construction; later calls only change chain spacing, background and typefaces.
 */
package com.zoho.crm.analytics.utils.presentation.errorviews

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analytics.utils.presentation.getAttributeDrawable
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.databinding.CommonErrorLayoutBinding

class CommonErrorLayout : ConstraintLayout {

    /**
     * Inflated on first access and attached to this view, so the views exist by the time init
     * reads them.
     */
    private val binding by lazy {
        CommonErrorLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var icon: Drawable? = null
    private var headerText: String? = null
    private var message: String = ""
    private var isRefreshRequired = false
    /**
     * Read at click time, so it may be assigned after construction and still take effect.
     */
    var onRefresh: (() -> Unit)? = null

    /**
     * Views built by this constructor or from XML keep the field defaults, so the heading and
     * refresh action are hidden and the message is empty.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    constructor(
        context: Context,
        icon: Drawable,
        headerText: String?,
        message: String,
        isRefreshRequired: Boolean,
        onRefresh: (() -> Unit)? = null
    ) : super(context) {
        this.icon = icon
        this.headerText = headerText
        this.message = message
        this.isRefreshRequired = isRefreshRequired
        this.onRefresh = onRefresh
        init(null)
    }

    /**
     * iconAttr is a theme attribute resolved through getAttributeDrawable, and a null
     * headerTextRes leaves the heading hidden.
     */
    constructor(
        context: Context,
        @AttrRes iconAttr: Int,
        @StringRes headerTextRes: Int?,
        @StringRes messageRes: Int,
        isRefreshRequired: Boolean,
        onRefresh: (() -> Unit)?
    ) : super(context) {
        this.icon = context.getAttributeDrawable(iconAttr)
        this.headerText = headerTextRes?.let { context.getString(it) }
        this.message = context.getString(messageRes)
        this.isRefreshRequired = isRefreshRequired
        this.onRefresh = onRefresh
        init(null)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int = 0){
        initStyles()

        // GONE rather than INVISIBLE, so the hidden view takes no space in the vertical chain.
        if(headerText == null){
            binding.headingText.visibility = View.GONE
        }

        if(!isRefreshRequired){
            binding.refreshTextView.visibility = View.GONE
        }

        binding.refreshTextView.setOnClickListener {
            onRefresh?.invoke()
        }

        // On a phone in landscape the lower guideline moves to the bottom edge and the icon's
        // vertical bias becomes 0, pinning it to the top of its range.
        if (DeviceOrientation.isMobileLandscape(context)) {
            binding.lowerGuideline.setGuidelinePercent(1f)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            constraintSet.setVerticalBias(binding.iconView.id, 0f)
            constraintSet.applyTo(binding.root)
        }
    }

    private fun initStyles() {
        binding.apply {
            iconView.setImageDrawable(icon)
            headerText?.let { headingText.text = it }
            messageView.text = message
        }
    }

    override fun setBackgroundColor(color: Int) {
        binding.root.setBackgroundColor(color)
    }

    /**
     * Clones the current constraints, then chains heading, message and refresh from the icon's
     * bottom to the guideline's top; chainType is a ConstraintSet style such as CHAIN_PACKED, and
     * null weights leave members unweighted.
     */
    fun setChainType(chainType: Int) {
        val set = ConstraintSet()
        set.clone(binding.root)

        set.createVerticalChain(
            binding.iconView.id, ConstraintSet.BOTTOM,
            binding.lowerGuideline.id, ConstraintSet.TOP, intArrayOf(
                binding.headingText.id,
                binding.messageView.id,
                binding.refreshTextView.id
            ), null,
            chainType
        )

        set.applyTo(binding.root)
    }

    /**
     * The heading and refresh action take the semi-bold face, and the message takes the regular
     * one.
     */
    fun setTypeface(regular: Typeface, semiBold: Typeface){
        binding.apply {
            headingText.typeface = semiBold
            messageView.typeface = regular
            refreshTextView.typeface = semiBold
        }
    }
}
