package com.zoho.apptics.ui

import analytics.AppticsCore
import com.zoho.apptics.core.AppticsModule
import consent.AppticsDarkModeHolder
import consent.TrackingState
import setting.SettingAction

/**
 * Keeps no state of its own. Every read and write goes straight to AppticsModule, AppticsCore or
 * AppticsDarkModeHolder.
 */
class SettingActionImpl : SettingAction {

    override val piiLevel: Int
        get() = AppticsModule.getPiiLevel()

    /**
     * A module counts as active when it is registered, that is, when getModule returns non-null.
     */
    override val isLoggerActive: Boolean
        get() = AppticsModule.getModule(AppticsModule.Modules.LOGGER) != null

    override var trackingState: TrackingState
        get() = AppticsDarkModeHolder.getTrackingState()
        set(consentState) {
            AppticsDarkModeHolder.setTrackingState(consentState)
        }

    override var isConsoleLogsEnabled: Boolean
        get() = AppticsCore.getConsoleLogConfig().isEnabled
        set(state) {
            AppticsCore.getConsoleLogConfig().isEnabled = state
        }

    override val isCrashTrackerActive: Boolean
        get() = AppticsModule.getModule(AppticsModule.Modules.CRASH_TRACKER) != null

    /**
     * Not part of SettingAction, so it is reachable only through this concrete type.
     */
    val isTrackingAllowed: Boolean
        get() = AppticsCore.getTrackingConfig().isAllowed()
}
