/*
 * Shows a network error message with a retry button, inflated through a themed context. Every
 * constructor calls init(), which applies the regular font, forwards retry taps and, on phone
 * landscape, moves the lower guideline and raises the icon. Background setters are redirected to
 * the inflated root layout.
 */
package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.databinding.LayoutNetworkErrorViewBinding
import com.zoho.crm.analyticsstudio.theme.FontManager

class NetworkErrorView : BaseErrorView {

    /**
     * Inflated through getContextThemeWrapper so the layout resolves theme attributes; the first
     * access in init() attaches it as a child of this view.
     */
    private val binding: LayoutNetworkErrorViewBinding by lazy {
        LayoutNetworkErrorViewBinding.inflate(LayoutInflater.from(getContextThemeWrapper(context)), this, true)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, onRetry: (View) -> Unit) : super(context) {
        this.onRetry = onRetry
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Applies the colour to the inflated root, so it replaces whatever background that layout
     * declares.
     */
    override fun setBackgroundColor(color: Int) {
        binding.root.setBackgroundColor(color)
    }

    /**
     * To set the retry lambda
     */
    var onRetry: ((View) -> Unit)? = null

    private fun init() {
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        // Each tap calls onRetry when one is set, with no clickable gate, so repeated taps request
        // repeated retries.
        binding.retryView.setOnClickListener {
            onRetry?.invoke(this)
        }
        /** Use constraint set if device is running in landscape orientation */
        if (DeviceDisplayType.isMobileLandscape(context)) {
            // The guideline moves to 100% before the clone so the cloned set keeps it, and the
            // icon bias of 0.2 keeps the icon near the top in landscape.
            binding.lowerGuideline.setGuidelinePercent(1f)
            with(ConstraintSet()) {
                this.clone(binding.root)
                this.setVerticalBias(binding.iconView.id, 0.2f)
                this.applyTo(binding.root)
            }
        }
    }

    /**
     * Overrides the background drawable of the internal parent layout.
     *
     * @param background The new drawable to be set as the background.
     */
    override fun setBackground(background: Drawable?) {
        binding.root.background = background
    }
}
