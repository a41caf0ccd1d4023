/*
 * Shows a no-permission message with a logout action whose click calls onLogout. The handler is
 * looked up at click time, so it may be set after construction. The message text comes from the
 * layout until setMessage replaces it.
 */
package com.zoho.crm.analytics.utils.presentation.errorviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.databinding.NoPermissionViewBinding

class NoPermissionView : ConstraintLayout {

    private val binding by lazy {
        NoPermissionViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    var onLogout : (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context,onLogout: () -> Unit) : super(context) {
        this.onLogout = onLogout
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

    private fun init(){
        binding.apply {
            logoutView.setOnClickListener {
                onLogout?.invoke()
            }

            // On a phone in landscape the lower guideline moves to the bottom edge and the icon's
            // vertical bias is 0.2, placing it a fifth of the way down its free space rather than
            // at the top.
            if (DeviceOrientation.isMobileLandscape(context)) {
                lowerGuideline.setGuidelinePercent(1f)
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.root)
                constraintSet.setVerticalBias(binding.iconView.id, 0.2f)
                constraintSet.applyTo(binding.root)
            }
        }
    }

    fun setMessage(string: String) {
        binding.messageView.text = string
    }

    /**
     * The message and the logout action share one typeface.
     */
    fun setTypeface(typeface: Typeface){
        binding.apply {
            messageView.typeface = typeface
            logoutView.typeface = typeface
        }
    }
}
