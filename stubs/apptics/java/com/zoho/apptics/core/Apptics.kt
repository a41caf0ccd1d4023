// Stand-in for the analytics/crash core: start, dialog themes, tracking state and the tracked user, kept in preferences.
package com.zoho.apptics.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object Apptics {
    private var prefs: SharedPreferences? = null

    var appUpdateThemeResId: Int = 0
        private set
    var feedbackThemeResId: Int = 0
        private set

    val isInitialized: Boolean
        get() = prefs != null

    fun init(application: Application) {
        prefs = application.getSharedPreferences("apptics_stand_in", Context.MODE_PRIVATE)
        ShakeDetector.attach(application)
        crashreport.AppticsCore.start(application)
        com.zoho.apptics.crash.AppticsCrashTracker.triggerCrashCheck()
    }

    fun setAppUpdateTheme(themeResId: Int) {
        appUpdateThemeResId = themeResId
    }

    fun setFeedbackTheme(themeResId: Int) {
        feedbackThemeResId = themeResId
    }

    var darkModeListener: DarkModeListener? = null
        private set

    fun setDarkModeListener(listener: DarkModeListener) {
        darkModeListener = listener
    }

    /**
     * The language of the core's own screens (feedback, settings), the app's user language.
     */
    var locale: Locale? = null
        private set

    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    fun getAppLocale(): Locale? = locale

    /**
     * The theme of the core's own screens: the one the app gave for feedback, 0 for the bundled one.
     */
    fun getThemeRes(): Int = feedbackThemeResId

    /**
     * The app gives no colour set of its own, so the theme's colours stand.
     */
    fun isThemeColorsEnabled(): Boolean = false

    fun isLightSystemBars(): Boolean = !isDarkMode(crashreport.AppticsCore.context())

    fun setTrackingState(state: TrackingState) {
        prefs?.edit()?.putString("tracking_state", state.name)?.apply()
    }

    val trackingState: TrackingState
        get() = prefs?.getString("tracking_state", null)?.let { TrackingState.valueOf(it) }
            ?: TrackingState.NO_TRACKING

    fun setUser(userId: String) {
        prefs?.edit()?.putString("user", userId)?.apply()
    }

    fun removeUser(userId: String) {
        if (prefs?.getString("user", null) == userId) {
            prefs?.edit()?.remove("user")?.apply()
        }
    }

    /**
     * Whether the user id may be sent with the data: 0 never, otherwise the user chooses.
     */
    var piiLevel: Int = 1

    var isConsoleLogsEnabled: Boolean
        get() = prefs?.getBoolean("console_logs", false) ?: false
        set(value) {
            prefs?.edit()?.putBoolean("console_logs", value)?.apply()
        }

    val user: String?
        get() = prefs?.getString("user", null)

    /**
     * Opens the feedback screen registered in the manifest for the feedback action; reportBug asks
     * it for a bug report with a screenshot. Nothing opens when no screen is registered.
     */
    fun openFeedback(activity: Activity, reportBug: Boolean) {
        val intent = Intent(ACTION_FEEDBACK).setPackage(activity.packageName)
            .putExtra("previousScreenName", activity.localClassName)
            .putExtra("type", if (reportBug) "0" else "1")
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    const val ACTION_FEEDBACK = "com.zoho.apptics.FEEDBACK"
}
