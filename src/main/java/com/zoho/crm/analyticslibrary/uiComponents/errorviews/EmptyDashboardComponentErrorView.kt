/*
 * A "no data" panel with an icon, a message and a retry text, whose message defaults to the
 * library's no-data string. Every constructor ends in init, which sets the fonts, routes retry
 * clicks to onRetry and, on mobile landscape, moves the lower guideline to the bottom and biases
 * the icon toward the top. The message setter writes straight into the binding, so the text can
 * change after construction.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.databinding.EmptyDashboardErrorViewBinding
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface

internal class EmptyDashboardComponentErrorView : ConstraintLayout {

    private val binding by lazy {
        EmptyDashboardErrorViewBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)
    }

    /**
     * The initializer only sets the backing field without running the setter, so the view shows
     * its layout text until message is first assigned.
     */
    var message: String = context.getString(R.string.zcrma_no_data_available)
        set(value) {
            field = value
            binding.messageView.text = value
        }

    /**
     * Read at click time, so it may be set or replaced after construction.
     */
    var onRetry : (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Delegates to the one-argument constructor, so init has already run when onRetry is stored;
     * this works because the click listener reads onRetry lazily.
     */
    constructor(context: Context, onRetry: () -> Unit) : this(context) {
        this.onRetry = onRetry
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
            // A bias of 0.2f puts the icon a fifth of the way down its free vertical space instead
            // of centring it.
            setVerticalBias(binding.errorIcon.id, 0.2f)
            applyTo(binding.root)
        }
    }


}
