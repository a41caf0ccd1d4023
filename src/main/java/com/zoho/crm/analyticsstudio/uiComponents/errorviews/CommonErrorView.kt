/*
 * Shows a themed error message with an icon and an optional retry button. Every constructor
 * inflates and styles the layout through init. The onRefresh constructor then swaps the message
 * for a no-data text and wires the retry button to the callback. Colors and the icon resolve
 * through themedContext, while fonts and strings use the view's own context.
 */
package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.CommonErrorViewBinding
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager

class CommonErrorView : BaseErrorView {

    /**
     * Wraps the context in the theme ThemeManager reports, so attribute lookups follow that theme;
     * property initializers run before constructor bodies, so it is ready when init uses it.
     */
    private val themedContext = ContextThemeWrapper(context, ThemeManager.getCurrentThemeResourceId(context))
    private val binding by lazy {
        // The first access, in init, inflates the layout and attaches it to this view as its
        // child.
        CommonErrorViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    var onLogout: ((Any?) -> Unit)? = null

    internal constructor(context: Context) : super(context) {
        init()
    }

    internal constructor(context: Context, onRefresh: () -> Unit) : super(context) {
        init()
        noContentView(onRefresh)
    }

    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.retryView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.messageView.setTextColor(themedContext.getAttributeValue(R.attr.errorViewMessageTextColor))
        binding.retryView.setTextColor(themedContext.getAttributeValue(R.attr.errorViewButtonTextColor))
        binding.iconView.setImageDrawable(themedContext.getAttributeDrawable(R.attr.commonErrorIcon))

        if (DeviceDisplayType.isMobileLandscape(context)) {
            binding.lowerGuideline.setGuidelinePercent(1f)
            ConstraintSet().apply {
                // Cloning after the guideline change keeps the 100% value in the set, so applyTo
                // does not restore the old percent while it sets the icon's vertical bias.
                clone(binding.root)
                setVerticalBias(binding.iconView.id, 0.2f)
                applyTo(binding.root)
            }
        }
    }

    private fun noContentView(onRefresh: () -> Unit) {
        binding.messageView.text =
            context.getString(com.zoho.crm.analyticslibrary.R.string.zcrma_no_data_available)
        binding.retryView.visibility = View.VISIBLE
        binding.retryView.setOnClickListener {
            onRefresh()
        }
    }
}
