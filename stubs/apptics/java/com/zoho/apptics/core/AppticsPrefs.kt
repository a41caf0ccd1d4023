// Stand-in for the analytics core: its preference files (the core's own, the feedback module's).
package com.zoho.apptics.core

import android.content.Context
import android.content.SharedPreferences
import crashreport.AppticsCore

object AppticsPrefs {
    fun prefs(): SharedPreferences =
        AppticsCore.context().getSharedPreferences("apptics_core", Context.MODE_PRIVATE)

    fun feedbackPreferences(): SharedPreferences =
        AppticsCore.context().getSharedPreferences("feedback_settings", Context.MODE_PRIVATE)
}
