package com.zoho.apptics.ui

import android.widget.TextView
import com.zoho.crm.analyticsstudio.R

/**
 * Resolves R.id.apptics_usageTrackingDesc in widgetView; run once by the widget's lazy property.
 */
internal class UsageTrackingDescLookup(private val widget: AppticsWidget) : Function0<TextView> {
    override fun invoke(): TextView {
        return widget.widgetView.findViewById<TextView>(R.id.apptics_usageTrackingDesc)!!
    }
}
