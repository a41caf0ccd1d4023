/*
 * Adapts the Apptics module base class to the feedback component's FeedbackModule interface. It
 * answers activity, context, network client, preferences and app/device settings by delegating to
 * the base module's accessors. Its module config is handed out only while SessionManager reports
 * feedback as enabled, and null otherwise. It has no store, no extra repository and no start-up
 * work.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsModule
import feedbackapi.FeedbackApi
import feedbackcore.FeedbackModule
import feedbackcore.FeedbackRepository
import feedbackcore.FeedbackSettings
import feedbackcore.SessionManager
import feedbackdata.FeedbackProvider
import moduledata.FeedbackStore
import moduledata.ModuleConfig

object AppticsFeedbackModuleImpl : AppticsModule(), FeedbackModule {
    override fun getCurrentActivity(): Activity? {
        return getActiveActivity()
    }

    override fun getAppContext(): Context {
        return getContext()
    }

    override fun getNetworkClient(): FeedbackApi {
        return provideFeedbackApi()
    }

    override fun getSharedPreferences(): SharedPreferences {
        // Feedback settings live in the preferences file named "feedback_settings"; renaming it
        // would orphan values saved under the old name.
        return getPreferences("feedback_settings")
    }

    override fun getSettings(): FeedbackSettings {
        // A fresh FeedbackSettings is built on every call, so it reflects the current user and
        // device ids; argument order must match the constructor.
        return FeedbackSettings(
            getAppVersion(),
            getAppReleaseVersion(),
            getDeviceId(),
            getUserId(),
            getSdkVersion(),
            getPlatform()
        )
    }

    fun getFeedbackRepository(): FeedbackRepository {
        return FeedbackProvider.getFeedbackRepository()
    }

    override fun getStore(): FeedbackStore? {
        return null
    }

    override fun getModuleConfig(): ModuleConfig? {
        return if (SessionManager.isFeedbackEnabled()) FeedbackProvider.getModuleConfig() else null
    }

    override fun onModuleStart() {
        // Do Nothing
    }

    override fun getExtraRepository(): Nothing? = null

    override fun getTrackerType(): AppticsModule.TrackerType {
        return AppticsModule.TrackerType.IN_APP_FEEDBACK
    }
}
