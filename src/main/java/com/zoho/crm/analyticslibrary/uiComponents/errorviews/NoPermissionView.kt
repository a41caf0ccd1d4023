/*
 * Inflates the no-permission layout into itself with a theme-wrapped inflater and sets the message
 * and logout texts in regular and semi-bold fonts. Logout taps go to a callback that only
 * setOnLogout provides, so a tap before that call does nothing.
 */
package com.zoho.crm.analyticslibrary.uiComponents.errorviews

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.NoPermissionViewBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Tells that the user has no permission for this module, with a logout action.
 */
class NoPermissionView(context: Context) : ConstraintLayout(context) {
    private val binding = NoPermissionViewBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)

    private var onLogout: (() -> Unit)? = null

    init {
        binding.messageView.text = context.getString(R.string.zcrma_no_permission)
        binding.logoutView.text = context.getString(R.string.zcrma_logout)
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.logoutView.typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        // The lambda reads onLogout at click time, so setOnLogout can be called at any point after
        // construction.
        binding.logoutView.setOnClickListener { onLogout?.invoke() }
    }

    /**
     * Replaces any earlier listener; only the latest one runs.
     */
    fun setOnLogout(listener: () -> Unit) {
        onLogout = listener
    }
}
