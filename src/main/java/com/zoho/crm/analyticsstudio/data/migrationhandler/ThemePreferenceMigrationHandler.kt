/*
 * Migrates the night-mode setting once from the themePref preferences to ThemePreference, seeding
 * it from the device's current UI mode instead of copying the old value; migrate skips the work
 * when the new preferences file already exists.
 */
package com.zoho.crm.analyticsstudio.data.migrationhandler

import android.content.Context
import android.content.res.Configuration
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticsstudio.exception.ZCRMNonFatalException
import java.io.File
import java.io.FileNotFoundException

class ThemePreferenceMigrationHandler(private val context: Context) {


    private fun isAlreadyMigrated(): Boolean {
        return try {
            val prefsDir = "${File.separator}shared_prefs"
            val xmlFileName = "ThemePreference.xml"
            // The XML file under shared_prefs serves as the marker; other exceptions are logged as
            // non-fatal and read as not migrated.
            File("${context.applicationInfo.dataDir}${prefsDir}${File.separator}$xmlFileName").exists()
        } catch (ex: FileNotFoundException) {
            false
        } catch (ex: Exception) {
            AppticsNonFatals.logNonFatal(ZCRMNonFatalException("EXCEPTION", ex.message ?: "EXCEPTION IN LINE :: 37 :: ThemePreferenceMigrationHandler"))
            false
        }
    }

    fun migrate() {
        if (!isAlreadyMigrated()) {
            val oldPrefs = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)

            val newPrefsEditor = context.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE).edit()

            // A null resources or configuration yields 0, which is not UI_MODE_NIGHT_YES, so false
            // is stored.
            val isNightThemeEnabled = (context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) ?: 0) == Configuration.UI_MODE_NIGHT_YES
            newPrefsEditor.putBoolean("NightMode", isNightThemeEnabled)

            oldPrefs.edit().apply {
                remove("NightMode")
                apply()
            }

            newPrefsEditor.apply()
        }
    }

}
