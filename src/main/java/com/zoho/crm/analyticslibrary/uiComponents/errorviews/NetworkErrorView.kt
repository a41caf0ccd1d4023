/*
 * Inflates the network error layout into itself through a theme-wrapped inflater, sets the message
 * and retry texts in regular and semi-bold fonts, and sends retry taps to a nullable callback. The
 * callback can come from the secondary constructor or from setOnRetry at any later time. Until one
 * is set, a tap on retry does nothing.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.NetworkErrorViewBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Tells that the network can't be reached, with a retry action.
 */
class NetworkErrorView(context: Context) : ConstraintLayout(context) {
    /**
     * Inflated with attachToRoot true, so the layout becomes a child of this view with no separate
     * addView.
     */
    private val binding = NetworkErrorViewBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)

    private var onRetry: (() -> Unit)? = null

    /**
     * The primary constructor's property initializers and init block run before this body, so
     * onRetry is assigned after the click listener already exists.
     */
    constructor(context: Context, onRetry: () -> Unit) : this(context) {
        this.onRetry = onRetry
    }

    init {
        binding.messageView.text = context.getString(R.string.zcrma_unable_to_connect_try_again_later)
        binding.retryView.text = context.getString(R.string.zcrma_retry)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        // Read on each click, so a listener set after construction is used.
        binding.retryView.setOnClickListener { onRetry?.invoke() }
    }

    /**
     * Replaces any callback given to the constructor; only the latest one runs.
     */
    fun setOnRetry(listener: () -> Unit) {
        onRetry = listener
    }
}
