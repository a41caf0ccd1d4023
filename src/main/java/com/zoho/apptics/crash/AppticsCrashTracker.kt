/*
 * Installs the default crash handler when automatic crash tracking is on and, on Android 11 and
 * later, checks the newest recorded process exit for an ANR and saves it to the crash store.
 * onModuleStart does crash handler setup first and the ANR check second, both governed by flags
 * that default to true. Separately, it holds a tracking-enabled flag and a lock-guarded crash JSON
 * capped by its string length. It also exposes a lazily created crash repository that non-fatal
 * logging writes into.
 */
package com.zoho.apptics.crash

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.zoho.apptics.core.AppticsModule
import crashdata.CrashRepository
import crashreport.AppticsConfig
import crashreport.AppticsCore
import crashreport.CrashJsonBuilder
import logging.AppticsLogger
import org.json.JSONObject

object AppticsCrashTracker : AppticsModule() {
    override fun getModuleConfig(): AppticsConfig = AppticsCore.getConfig()
    override fun getExtraRepository(): Nothing? = null
    override fun getTrackerType(): AppticsModule.TrackerType = AppticsModule.TrackerType.CRASH_TRACKER
    override fun getStore(): Nothing? = null

    private var trackingEnabled: Boolean = false
    private var crashJson: JSONObject? = null
    private val lock = Any()

    private var automaticCrashTracking: Boolean = true
    private var anrTrackingEnabled: Boolean = true

    /**
     * Built on the first getCrashRepository call, so AppticsNonFatals shares this one instance.
     */
    private val crashRepositoryLazy: Lazy<CrashRepository> = lazy {
        provideCrashRepository()
    }

    override fun onModuleStart() {
        startCrashTracking()
        startAnrTracking()
    }

    private fun startCrashTracking() {
        if (automaticCrashTracking) {
            this.setDefCrashHandler(AppticsCore.getCrashHandler())
        }
    }

    private fun startAnrTracking() {
        // getHistoricalProcessExitReasons only exists from API 30 (R), so older devices skip the
        // ANR check entirely.
        if (anrTrackingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            captureAnr()
        }
    }

    private fun captureAnr() {
        AppticsLogger.log("AppticsCrashTracker - ANR has been initialized.")
        val am = getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A pid of 0 asks for exits of any process in the package, up to 10 records ordered newest
        // first; an empty list saves nothing.
        val exitInfos = am.getHistoricalProcessExitReasons(getContext().packageName, 0, 10)

        if (exitInfos.isNotEmpty()) {
            val exitInfo = exitInfos[0]
            // Only the newest exit is examined, so an ANR that was followed by another exit of a
            // different reason is not captured.
            if (exitInfo.reason != ApplicationExitInfo.REASON_ANR) {
                AppticsLogger.log("AppticsCrash Tracker - No ANR found in ExitInfo.")
                return
            } else {
                val anrJson = CrashJsonBuilder.buildAnrJson(exitInfo, exitInfo.timestamp, exitInfo.description)
                if (anrJson != null) {
                    AppticsLogger.log("AppticsCrash Tracker - ANR JSON: $anrJson")
                    // The exit's own timestamp is stored as the crash time, not the time of this
                    // check.
                    getCrashStore().saveCrash(anrJson, exitInfo.timestamp)
                    AppticsLogger.log("AppticsCrashTracker - ANR captured.")
                } else {
                    AppticsLogger.log("AppticsCrash Tracker - ANR is not available from ApplicationExitInfo.")
                    return
                }
            }
        }
    }

    fun triggerCrashCheck() {
        this.initModule()
    }

    fun isTrackingEnabled(): Boolean {
        return trackingEnabled
    }

    fun getCurrentActivityName(): String {
        val ct = getActiveActivity()
        // Yields an empty string when there is no active activity or its class has no canonical
        // name, as with anonymous classes.
        return ct?.javaClass?.canonicalName ?: ""
    }

    fun getCrashJson(): JSONObject? {
        // Shares the lock with setCrashJson, so a reader never sees a value mid-update.
        synchronized(lock) {
            return crashJson
        }
    }

    fun setTrackingEnabled(enabled: Boolean) {
        this.trackingEnabled = enabled
    }
    
    fun getCrashRepository(): CrashRepository = crashRepositoryLazy.value
    
    fun setCrashJson(json: JSONObject?) {
        synchronized(lock) {
            // A null json stringifies to "null" (4 chars) and is stored; any JSON whose text
            // exceeds 5000 chars is ignored and the previous value stays.
            if (json.toString().length <= 5000) {
                this.crashJson = json
            }
        }
    }
}
