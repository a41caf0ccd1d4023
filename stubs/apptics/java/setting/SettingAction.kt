// Stand-in for the analytics core: the privacy settings the settings widget reads and writes.
package setting

import com.zoho.apptics.core.TrackingState

interface SettingAction {
    val piiLevel: Int
    val isLoggerActive: Boolean
    var trackingState: TrackingState
    var isConsoleLogsEnabled: Boolean
    val isCrashTrackerActive: Boolean
}
