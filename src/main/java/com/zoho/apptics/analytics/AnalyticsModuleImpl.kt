/*
 * Singleton analytics module that sends engagement tracking and flushing to the repository
 * returned by getRepository(). It also exposes the analytics settings, the app context and three
 * providers, each gated by a feature flag.
 */
package com.zoho.apptics.analytics

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsModule
import analyticsapi.AnalyticsModule
import analyticsapi.FeatureFlags
import providerfactory.Providers
import providers.IAnalyticsProvider
import providers.ICrashProvider
import providers.ICrashReporter
import engagement.Engagement
import engagement.EngagementRepository

object AnalyticsModuleImpl : AppticsModule(), AnalyticsModule {
    override val moduleType = ModuleType.ANALYTICS

    /**
     * Resolved through getRepository() on every read rather than stored, so it always follows
     * whatever that call currently returns.
     */
    override val engagementRepository: EngagementRepository
        get() = getRepository()
    val themeResId: Int
        get() = AppticsModule.themeResId

    override fun trackEngagement(engagement: Engagement) {
        getRepository().trackEngagement(engagement)
    }

    suspend fun flushEvents() {
        getRepository().flushEvents()
    }

    override val analyticsPreferences: SharedPreferences
        get() = getSharedPreferences("analytics_settings")

    /**
     * Each read checks the flag again and calls the factory only when it is on; with it off the
     * value is null, which callers must handle.
     */
    override val analyticsProvider: IAnalyticsProvider?
        get() = if(FeatureFlags.isAnalyticsEnabled()) Providers.createAnalyticsProvider() else null

    override val crashProvider: ICrashProvider?
        get() = if(FeatureFlags.isCrashProviderEnabled()) Providers.createCrashProvider() else null

    override val crashReporter: ICrashReporter?
        get() = if(FeatureFlags.isCrashReporterEnabled()) Providers.createCrashReporter() else null

    override val context: Context
        get() = getAppContext()

    override fun onReset() {
    }
}
