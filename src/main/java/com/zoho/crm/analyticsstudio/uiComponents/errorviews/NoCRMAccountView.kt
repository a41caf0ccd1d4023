/*
 * Shows a message and a logout button for the case with no CRM account, inflated through a themed
 * context. Every constructor runs init(), which applies the regular font, wires a logout tap that
 * is accepted only once while the base flags stay set, and on phone landscape moves the lower
 * guideline and raises the icon.
 */
package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.databinding.ViewNoCrmAccountBinding
import com.zoho.crm.analyticsstudio.theme.FontManager

/**
 * View to be shown when no CRM account is available.
 * [onLogout] is invoked when the logout button is tapped.
 */
class NoCRMAccountView : BaseErrorView {

    /**
     * Lazy, so layout inflation and attachment happen on the first access inside init().
     */
    private val binding: ViewNoCrmAccountBinding by lazy {
        ViewNoCrmAccountBinding.inflate(LayoutInflater.from(getContextThemeWrapper(context)), this, true)
    }

    /**
     * The two-argument constructor assigns it before init(), but it is read only when the button
     * is tapped.
     */
    var onLogout: ((View) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, onLogout: (View) -> Unit) : super(context) {
        this.onLogout = onLogout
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

    private fun init() {
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.logoutView.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        // The first accepted tap clears mIsClickable and sets isUserLoggingOut, so further taps
        // fail this check while either flag keeps that value.
        binding.logoutView.setOnClickListener {
            if (mIsClickable && !isUserLoggingOut) {
                mIsClickable = false
                isUserLoggingOut = true
                onLogout?.invoke(this)
            }
        }
        if (DeviceDisplayType.isMobileLandscape(context)) {
            // As in the other error views, the guideline moves before cloning so the ConstraintSet
            // carries it, and a bias of 0.2 lifts the icon toward the top.
            binding.lowerGuideline.setGuidelinePercent(1f)
            with(ConstraintSet()) {
                this.clone(binding.root)
                this.setVerticalBias(binding.iconView.id, 0.2f)
                this.applyTo(binding.root)
            }
        }
    }
}
