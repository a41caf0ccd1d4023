/*
 * Covers its area with a network error message and a retry action, and swallows every touch that
 * reaches it, so content underneath cannot be used while it is shown. On a phone in landscape the
 * icon is pinned to the top and sized to half the measured height.
 */
package com.zoho.crm.analytics.utils.presentation.errorviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.databinding.NetworkErrorViewBinding
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible

class NetworkErrorView : ConstraintLayout {

    /**
     * Inflated eagerly while the object is constructed, before any constructor body runs init.
     */
    private val binding = NetworkErrorViewBinding.inflate(LayoutInflater.from(context),this,true)

    /**
     * Receives this view, so the handler can, for example, call disableRetry while a retry is
     * running.
     */
    var onRetry : ((NetworkErrorView) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context,onRetry: (NetworkErrorView) -> Unit) : super(context) {
        this.onRetry = onRetry
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init(){
        binding.retryView.setOnClickListener {
            onRetry?.invoke(this)
        }

        if (DeviceOrientation.isMobileLandscape(context)) {
            binding.lowerGuideline.setGuidelinePercent(1f)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            constraintSet.setVerticalBias(binding.iconView.id, 0f)
            constraintSet.applyTo(binding.root)
        }

        // Together with onTouchEvent returning true, this consumes touches on empty areas instead
        // of passing them to views behind.
        binding.root.setOnTouchListener { _, _ ->
            true
        }
    }

    fun disableRetry(){
        binding.retryView.gone()
    }

    fun enableRetry(){
        binding.retryView.visible()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // After super.onMeasure sets measuredHeight, the icon height becomes half of it, so 600 px
        // gives 300 px; the existing params object is changed in place.
        if (DeviceOrientation.isMobileLandscape(context)) {
            val iconHeightPercent = 0.5
            binding.iconView.layoutParams.height = (measuredHeight.times(iconHeightPercent)).toInt()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun setTypeface(typeface: Typeface){
        binding.apply {
            messageView.typeface = typeface
            retryView.typeface = typeface
        }
    }
}
