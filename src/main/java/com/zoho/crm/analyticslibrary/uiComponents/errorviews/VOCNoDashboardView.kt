/*
 * Inflates the empty-dashboard layout into itself through a theme-wrapped inflater and shows the
 * given message in the regular font. There are no actions or setters, so the message is fixed at
 * construction.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.databinding.VocNoDashboardAvailableBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Shows why no Voice of Customer dashboard is available, with the message the server gave.
 */
class VOCNoDashboardView(context: Context, message: String) : ConstraintLayout(context) {
    /**
     * Attached to this view during inflation, so init can fill the message view at once.
     */
    private val binding = VocNoDashboardAvailableBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)

    init {
        binding.messageView.text = message
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
    }
}
