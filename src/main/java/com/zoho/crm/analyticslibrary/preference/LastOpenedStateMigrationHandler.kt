/*
 * Copies the selected dashboard id and name from the "themePref" store into one DashboardInfo row
 * tagged "ANALYTICS", then deletes both keys. Because the keys are gone afterwards,
 * isAlreadyMigrated returns true and later migrate calls do nothing.
 */
package com.zoho.crm.analyticslibrary.preference

import android.content.Context
import android.content.SharedPreferences
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase

/**
 * Migrates the last opened dashboard details stored in shared preferences to the DashboardInfo table in the DashboardInfoDatabase.
 */
class LastOpenedStateMigrationHandler(private val context: Context) {

    /**
     * Uses the same file name and mode as PreferenceManager, so these are the keys it writes.
     */
    private val sharedPreference: SharedPreferences = context.applicationContext.getSharedPreferences("themePref", 0)

    // Migration is pending only while both legacy keys are still present
    private fun isAlreadyMigrated(): Boolean {
        return try {
            !(sharedPreference.contains("currentDashboardID") && sharedPreference.contains("currentDashboardName"))
        } catch (ex: Exception) {
            // A read failure counts as not migrated, so migrate still attempts the copy.
            false
        }
    }

    fun migrate() {
        if (!isAlreadyMigrated()) {
            // -555 is the same default PreferenceManager returns; the id is stored as text, so 42
            // becomes "42".
            val currentDashboardID = sharedPreference.getLong("currentDashboardID", -555)
            val currentDashboardName = sharedPreference.getString("currentDashboardName", "")
            DashboardInfoDatabase.getInstance(context).dashboardInfoDao().insertDashboardInfo(
                DashboardInfo(
                    "ANALYTICS",currentDashboardID.toString(), currentDashboardName?:""
                )
            )
            // Keys are removed only after the insert call returns; apply writes them
            // asynchronously.
            with(sharedPreference.edit()){
                remove("currentDashboardID")
                remove("currentDashboardName")
                apply()
            }

        }
    }


}
