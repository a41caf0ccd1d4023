/*
 * Holds a settings screen's consent choices as LiveData and converts between them and the
 * TrackingState kept by a SettingAction. init seeds the toggles from the stored state and module
 * flags. Each of the three toggle setters changes one value and calls applyTrackingState, which
 * derives a new TrackingState, stores it, and refreshes the logs and user-id visibilities.
 * Visibility values are View.VISIBLE or View.GONE. All updates use setValue, which LiveData allows
 * only on the main thread.
 */
package com.zoho.apptics.ui

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.core.TrackingState
import setting.SettingAction

class SettingViewModel(private val settingAction: SettingAction) : ViewModel() {

    // -------------------------
    // UI STATE (LiveData)
    // -------------------------
    val crashTrackingEnabledLive = MutableLiveData<Boolean>()
    val usageTrackingEnabledLive = MutableLiveData<Boolean>()
    val userIdEnabledLive = MutableLiveData<Boolean>()
    val consoleLogsEnabledLive = MutableLiveData<Boolean>()

    val crashUiVisibilityLive = MutableLiveData<Int>()
    val logsUiVisibilityLive = MutableLiveData<Int>()
    val userUiVisibilityLive = MutableLiveData<Int>()

    /**
     * The crash and usage values are seeded before applyConsentState runs. When the stored state
     * is UNKNOWN and no branch sets them, the !! reads in applyTrackingState still find values.
     */
    init {
        crashTrackingEnabledLive.setValue(settingAction.isCrashTrackerActive)
        usageTrackingEnabledLive.setValue(false)
        applyConsentState(settingAction.trackingState)
        // Initialize crash UI visibility
        crashUiVisibilityLive.setValue(computeCrashUiVisibility())
        // Initialize user id state
        userIdEnabledLive.setValue(isPiiTracking())
        updateLogsUi()
    }

    private fun computeCrashUiVisibility(): Int {
        return if (settingAction.isCrashTrackerActive) View.VISIBLE else View.GONE
    }

    /**
     * Only the three WITH_PII states count; UNKNOWN and NO_TRACKING give false.
     */
    private fun isPiiTracking(): Boolean {
        return when (settingAction.trackingState) {
            TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> true
            TrackingState.ONLY_USAGE_TRACKING_WITH_PII -> true
            TrackingState.ONLY_CRASH_TRACKING_WITH_PII -> true

            TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> false
            TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> false
            TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> false
            TrackingState.NO_TRACKING -> false
            TrackingState.UNKNOWN -> false
        }
    }

    /**
     * Relies on init having set all three toggle values. For example, crash on, usage on and user
     * id off yields USAGE_AND_CRASH_TRACKING_WITHOUT_PII.
     */
    private fun applyTrackingState() {

        val crashEnabled = crashTrackingEnabledLive.value!!
        val usageEnabled = usageTrackingEnabledLive.value!!
        val userEnabled = userIdEnabledLive.value!!

        val consentState = when {

            crashEnabled && usageEnabled ->
                if (userEnabled)
                    TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
                else
                    TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII

            crashEnabled ->
                if (userEnabled)
                    TrackingState.ONLY_CRASH_TRACKING_WITH_PII
                else
                    TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII

            usageEnabled ->
                if (userEnabled)
                    TrackingState.ONLY_USAGE_TRACKING_WITH_PII
                else
                    TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII

            else ->
                TrackingState.NO_TRACKING
        }

        settingAction.trackingState = consentState
        updateLogsUi()

        // The user-id row is shown only when some tracking is on and piiLevel is not 0.
        if (consentState == TrackingState.NO_TRACKING) {
            userUiVisibilityLive.setValue(View.GONE)

        } else {
            userUiVisibilityLive.setValue(if (settingAction.piiLevel == 0) View.GONE else View.VISIBLE)
        }
    }

    private fun updateLogsUi() {

        // isLoggerActive is read on each call, so the logs row can appear once the logger becomes
        // active. While the logger is inactive, consoleLogsEnabledLive keeps its previous value.
        if (settingAction.isLoggerActive) {
            logsUiVisibilityLive.setValue(View.VISIBLE)
            consoleLogsEnabledLive.setValue(settingAction.isConsoleLogsEnabled)

        } else {
            logsUiVisibilityLive.setValue(View.GONE)
        }
    }

    private fun applyConsentState(consentState: TrackingState) {

        // UNKNOWN and any other value fall to else and change nothing, leaving the values seeded
        // in init.
        when (consentState) {

            TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingEnabledLive.setValue(true)
                usageTrackingEnabledLive.setValue(true)
                updateUserIdUi(true)
            }

            TrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingEnabledLive.setValue(false)
                usageTrackingEnabledLive.setValue(true)
                updateUserIdUi(true)
            }

            TrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingEnabledLive.setValue(true)
                usageTrackingEnabledLive.setValue(false)
                updateUserIdUi(true)
            }

            TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingEnabledLive.setValue(true)
                usageTrackingEnabledLive.setValue(true)
                updateUserIdUi(false)
            }

            TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingEnabledLive.setValue(false)
                usageTrackingEnabledLive.setValue(true)
                updateUserIdUi(false)
            }

            TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingEnabledLive.setValue(true)
                usageTrackingEnabledLive.setValue(false)
                updateUserIdUi(false)
            }

            TrackingState.NO_TRACKING -> {
                crashTrackingEnabledLive.setValue(false)
                usageTrackingEnabledLive.setValue(false)
                // NO_TRACKING hides the user-id row but leaves userIdEnabledLive as it was.
                userUiVisibilityLive.setValue(View.GONE)
            }

            else -> {}
        }
    }

    private fun updateUserIdUi(withPii: Boolean) {

        // With piiLevel 0 the choice in withPii is dropped and userIdEnabledLive is left
        // unchanged.
        if (settingAction.piiLevel == 0) {
            userUiVisibilityLive.setValue(View.GONE)

        } else {
            userUiVisibilityLive.setValue(View.VISIBLE)
            userIdEnabledLive.setValue(withPii)
        }
    }

    // -------------------------
    // USER ACTION APIS
    // -------------------------
    fun setConsoleLogsEnabled(state: Boolean) {
        // Writes straight through without touching consoleLogsEnabledLive, which changes only when
        // updateLogsUi next runs.
        settingAction.isConsoleLogsEnabled = state
    }

    /**
     * Each setter updates its LiveData first because applyTrackingState reads the new value back
     * from it.
     */
    fun setCrashTrackingEnabled(state: Boolean) {
        crashTrackingEnabledLive.setValue(state)
        applyTrackingState()
    }

    fun setUsageTrackingEnabled(state: Boolean) {
        usageTrackingEnabledLive.setValue(state)
        applyTrackingState()
    }

    fun setUserIdEnabled(state: Boolean) {
        userIdEnabledLive.setValue(state)
        applyTrackingState()
    }
}
