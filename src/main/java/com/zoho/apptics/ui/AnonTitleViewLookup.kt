package com.zoho.apptics.ui

import android.widget.TextView
import res.AppResId

/**
 * Resolves AppResId.anonTitle in widgetView; run once by the widget's lazy property.
 */
internal class AnonTitleViewLookup(private val widget: AppticsWidget) : Function0<TextView> {
    override fun invoke(): TextView {
        return widget.widgetView.findViewById(AppResId.anonTitle)
    }
}
