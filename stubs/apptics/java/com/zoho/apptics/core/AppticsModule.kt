// Stand-in for the analytics/crash core: the base of a tracking module (context, active activity, crash store, start).
package com.zoho.apptics.core

import android.app.Activity
import android.content.Context
import crashdata.CrashRepository
import crashreport.AppticsConfig
import crashreport.AppticsCore

abstract class AppticsModule {
    enum class TrackerType { CRASH_TRACKER }

    abstract fun getModuleConfig(): AppticsConfig
    abstract fun getExtraRepository(): Any?
    abstract fun getTrackerType(): TrackerType
    abstract fun getStore(): Any?

    private var started = false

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

    fun getContext(): Context = AppticsCore.context()

    fun getActiveActivity(): Activity? = AppticsCore.activeActivity()

    fun setDefCrashHandler(handler: Thread.UncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    fun getCrashStore(): CrashRepository = provideCrashRepository()

    fun provideCrashRepository(): CrashRepository = CrashRepository.get(getContext())
}
