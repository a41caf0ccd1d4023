package com.zoho.apptics.ui

import androidx.appcompat.widget.SwitchCompat
import res.AppResId

/**
 * Resolves AppResId.crashTrackingSwitch in widgetView; run once by the widget's lazy property.
 */
internal class CrashTrackingSwitchLookup(private val widget: AppticsWidget) : Function0<SwitchCompat> {
    override fun invoke(): SwitchCompat {
        return widget.widgetView.findViewById(AppResId.crashTrackingSwitch)
    }
}
