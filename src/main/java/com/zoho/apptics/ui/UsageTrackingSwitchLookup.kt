package com.zoho.apptics.ui

import androidx.appcompat.widget.SwitchCompat
import com.zoho.crm.analyticsstudio.R

/**
 * Resolves R.id.apptics_usageTrackingSwitch in widgetView; run once by the widget's lazy property.
 */
internal class UsageTrackingSwitchLookup(private val widget: AppticsWidget) : Function0<SwitchCompat> {
    override fun invoke(): SwitchCompat {
        return widget.widgetView.findViewById<SwitchCompat>(R.id.apptics_usageTrackingSwitch)!!
    }
}
