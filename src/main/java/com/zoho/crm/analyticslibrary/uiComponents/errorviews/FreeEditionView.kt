/*
 * A public panel showing a message and a logout text, built with the same init pattern as the
 * other error views. Init applies FontManager's regular font to both texts, routes logout clicks
 * to onLogout and, on mobile landscape, moves the lower guideline to the bottom and biases the
 * icon toward the top.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.databinding.FreeEditionViewBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

class FreeEditionView : ConstraintLayout {
    private val binding by lazy {
        FreeEditionViewBinding.inflate(
            LayoutInflater.from(context.getContextThemeWrapper()),
            this,
            true
        )
    }

    /**
     * Read when the logout text is clicked, so it can be assigned after construction; a null value
     * makes the click do nothing.
     */
    var onLogout: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, onLogout: () -> Unit) : super(context) {
        this.onLogout = onLogout
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }


    private fun init() {
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.logoutView.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        binding.logoutView.setOnClickListener {
            onLogout?.invoke()
        }

        if (!DeviceDisplayType.isMobileLandscape(context)) {
            return
        }

        // Percent 1f places the guideline at the bottom edge so the content uses the whole height
        // in landscape.
        binding.lowerGuideline.setGuidelinePercent(1f)

        val constraintSet = ConstraintSet()
        with(constraintSet) {
            clone(binding.root)
            // 0.2f leaves a fifth of the free vertical space above the icon instead of centring
            // it.
            setVerticalBias(binding.iconView.id, 0.2f)

            applyTo(binding.root)
        }
    }

}
