package com.zoho.apptics.ui

import android.widget.TextView
import com.zoho.crm.analyticsstudio.R

/**
 * Resolves R.id.apptics_crashTrackingDesc in widgetView; run once by the widget's lazy property.
 */
internal class CrashTrackingDescLookup(private val widget: AppticsWidget) : Function0<TextView> {
    override fun invoke(): TextView {
        return widget.widgetView.findViewById<TextView>(R.id.apptics_crashTrackingDesc)!!
    }
}
