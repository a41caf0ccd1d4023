package com.zoho.apptics.ui

import android.view.View
import com.zoho.crm.analyticsstudio.R

/**
 * Inflates the widget layout into the Apptics widget, falling back to the
 * widget's own context when no other context is available.
 */
internal class ContentViewInflater(private val widget: AppticsWidget) : () -> View {

    override fun invoke(): View {
        val context = widget.getActivityOf() ?: widget.context
        // The layout is attached to the widget, and the widget itself is returned.
        return View.inflate(context, R.layout.apptics_settings_widget, widget)
    }
}
