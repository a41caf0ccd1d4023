package com.zoho.apptics.ui

import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.TrackingState
import setting.SettingAction

/**
 * Keeps no state of its own. Every read and write goes straight to AppticsModule, AppticsCore or
 * AppticsDarkModeHolder.
 */
class SettingActionImpl : SettingAction {

    override val piiLevel: Int
        get() = Apptics.piiLevel

    /**
     * A module counts as active when it is registered; the core's logger keeps its console log
     * lines for feedback (AppticsLogger) once the core is started.
     */
    override val isLoggerActive: Boolean
        get() = crashreport.AppticsCore.isStarted

    override var trackingState: TrackingState
        get() = Apptics.trackingState
        set(consentState) {
            Apptics.setTrackingState(consentState)
        }

    override var isConsoleLogsEnabled: Boolean
        get() = Apptics.isConsoleLogsEnabled
        set(state) {
            Apptics.isConsoleLogsEnabled = state
        }

    override val isCrashTrackerActive: Boolean
        get() = crashreport.AppticsCore.isStarted

    /**
     * Not part of SettingAction, so it is reachable only through this concrete type.
     */
    val isTrackingAllowed: Boolean
        get() = Apptics.trackingState != TrackingState.NO_TRACKING
}
