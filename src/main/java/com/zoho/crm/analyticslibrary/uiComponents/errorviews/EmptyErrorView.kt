/*
 * An empty-state panel with an icon, a message and a retry text whose visibility follows
 * isRefreshRequired. Each constructor calls init, which sets the fonts, routes retry clicks to
 * onRetry and, on mobile landscape, moves the lower guideline to the bottom and biases the icon
 * toward the top. The message can only be supplied through a constructor, and the retry view is
 * shown or hidden only when isRefreshRequired is assigned.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.databinding.EmptyErrorLayoutBinding
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface

internal class EmptyErrorView : ConstraintLayout {

    private val binding by lazy {
        EmptyErrorLayoutBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)
    }

    var onRetry : (() -> Unit)? = null
    /**
     * The default false does not run the setter, so until this property is assigned the retry view
     * keeps the visibility from the layout.
     */
    var isRefreshRequired: Boolean = false
        set(value) {
            field = value
            binding.retryView.visibility = if (value) VISIBLE else GONE
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, onRetry: () -> Unit) : super(context) {
        this.onRetry = onRetry
        init()
    }

    /**
     * A call that omits message resolves to the two-argument constructor, because Kotlin prefers
     * the overload that needs no defaults; a null message here clears the text.
     */
    constructor(context: Context, message: String? = null, onRetry: () -> Unit) : super(context) {
        this.onRetry = onRetry
        // Touching binding before init forces inflation here, so the text is set before init
        // adjusts fonts and layout.
        binding.messageView.text = message
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    private fun init(){
        binding.messageView.typeface = context.getRegularTypeface()
        binding.retryView.typeface = context.getSemiBoldTypeface()

        binding.retryView.setOnClickListener{
            onRetry?.invoke()
        }

        if (!DeviceDisplayType.isMobileLandscape(context)) {
            return
        }

        binding.lowerGuideline.setGuidelinePercent(1f)

        val constraintSet = ConstraintSet()
        with(constraintSet) {
            clone(binding.root)
            // Bias 0.2f keeps the icon near the top of the full height once the guideline sits at
            // the bottom.
            setVerticalBias(binding.iconView.id, 0.2f)
            applyTo(binding.root)
        }
    }


}
