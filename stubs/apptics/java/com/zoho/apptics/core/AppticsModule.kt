// Stand-in for the analytics/crash core: the base of a tracking module (context, active activity, stores, start) and the device state records carry.
package com.zoho.apptics.core

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import crashdata.CrashRepository
import crashreport.AppticsConfig
import crashreport.AppticsCore
import feedbackcore.FeedbackRepository

abstract class AppticsModule {
    enum class TrackerType { CRASH_TRACKER, IN_APP_FEEDBACK }

    enum class FeedbackType { IN_APP_FEEDBACK }

    abstract fun getModuleConfig(): AppticsConfig
    abstract fun getExtraRepository(): Any?
    abstract fun getTrackerType(): TrackerType
    abstract fun getStore(): Any?

    /**
     * The kind of feedback a module takes; none for a tracker.
     */
    open fun feedbackType(): FeedbackType? = null

    private var started = false
    private var modulePrefs: SharedPreferences? = null

    protected open fun onModuleStart() {}

    /**
     * Starts the module once, after the core has been started with the application.
     */
    fun initModule() {
        if (!started && AppticsCore.isStarted) {
            started = true
            onModuleStart()
        }
    }

    /**
     * A module can set itself up once the core runs for this application.
     */
    fun isInitialisable(application: Application): Boolean =
        AppticsCore.isStarted && AppticsCore.context() === application.applicationContext

    fun initialisePrefs(prefs: SharedPreferences) {
        modulePrefs = prefs
    }

    fun getContext(): Context = AppticsCore.context()

    fun appContext(): Context = getContext()

    fun getActiveActivity(): Activity? = AppticsCore.activeActivity()

    fun getCurrentActivity(): Activity? = getActiveActivity()

    fun setDefCrashHandler(handler: Thread.UncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    fun getCrashStore(): CrashRepository = provideCrashRepository()

    fun provideCrashRepository(): CrashRepository = CrashRepository.get(getContext())

    fun repository(): FeedbackRepository = FeedbackRepository.get(getContext())

    companion object {
        private fun connectivity(): NetworkCapabilities? {
            val manager = AppticsCore.context().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            return manager?.getNetworkCapabilities(manager.activeNetwork)
        }

        fun isNetworkAvailable(): Boolean =
            connectivity()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

        /**
         * "wifi", "mobile", "other" or "offline".
         */
        fun networkStatus(): String {
            val capabilities = connectivity() ?: return "offline"
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                else -> "other"
            }
        }

        /**
         * Whether the connection is mobile data at EDGE speed or below (384 kbps).
         */
        fun edge(): Boolean {
            val capabilities = connectivity() ?: return false
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                capabilities.linkDownstreamBandwidthKbps in 1..384
        }

        /**
         * Battery level in percent.
         */
        fun battery(): Int {
            val manager = AppticsCore.context().getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            return manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
        }

        /**
         * Free memory in megabytes.
         */
        fun ram(): Long {
            val manager = AppticsCore.context().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            return info.availMem / (1024 * 1024)
        }

        fun sessionStartTime(): Long = AppticsCore.startTime

        fun deviceInfo(): DeviceInfo = DeviceInfo(AppticsCore.context().resources.configuration.orientation.let {
            if (it == Configuration.ORIENTATION_UNDEFINED) Configuration.ORIENTATION_PORTRAIT else it
        })
    }
}
