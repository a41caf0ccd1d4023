/*
 * Process-wide wrapper over the "themePref" shared preferences, with typed getters and setters for
 * the selected dashboard, the last activity state, the last home dashboard, the report folder tab
 * flag and the dashboard filter. Each setter commits through an editor with apply, and each getter
 * returns a fixed default when its key is absent. The selected dashboard keys are the same ones
 * LastOpenedStateMigrationHandler reads and deletes, so both classes share one store.
 */
package com.zoho.crm.analyticslibrary.preference

import android.content.Context
import android.content.SharedPreferences
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity

class PreferenceManager private constructor(val context: Context) {


    companion object {
        private var instance: PreferenceManager? = null

        /**
         * Builds the instance once from the application context; later calls return it whatever
         * context they pass.
         */
        fun getInstance(context: Context): PreferenceManager{
            if(instance == null){
                instance = PreferenceManager(context = context.applicationContext)
            }
            return instance!!
        }


    }

    private val sharedPreference: SharedPreferences = context.applicationContext.getSharedPreferences("themePref", 0)


    fun getSelectedDashboardId(): Long {
        // Returns -555 when no dashboard has been stored or after removeSelectedDashboard.
        return sharedPreference.getLong("currentDashboardID", -555)
    }

    fun getSelectedDashboardName(): String {
        return sharedPreference.getString("currentDashboardName", "")!!
    }


    /**
     * Id and name go into one editor, so a single apply writes them together.
     */
    fun setSelectedDashboard(id: Long, name: String) {
        with(sharedPreference.edit()) {
            putLong("currentDashboardID", id)
            putString("currentDashboardName", name)
            apply()
        }
    }

    fun removeSelectedDashboard() {
        with(sharedPreference.edit()) {
            remove("currentDashboardID")
            remove("currentDashboardName")
            apply()
        }
    }


    fun setLastActivityState(activity: ZCRMAnalyticsActivity) {
        with(sharedPreference.edit()) {
            // Stores the enum constant name, which isLastActivityStateIsComponentPage compares
            // against "COMPONENT_LIST_ACTIVITY".
            putString("lastActivityState", activity.name)
            apply()
        }
    }

    fun removeLastActivityState() {
        with(sharedPreference.edit()) {
            remove("lastActivityState")
            apply()
        }
    }

    fun isLastActivityStateIsComponentPage(): Boolean {
        return (sharedPreference.getString(
            "lastActivityState",
            ""
        ) ?: "") == "COMPONENT_LIST_ACTIVITY"
    }

    fun setLastSelectedHomeDashBoard(id: Long) {
        with(sharedPreference.edit()) {
            putLong("lastSelectedHomepage", id)
            apply()
        }
    }

    fun getLastSelectedHomeDashboard(): Long {
        // Defaults to -111, a different value from the -555 used for the selected dashboard.
        return sharedPreference.getLong("lastSelectedHomepage", -111)
    }


    fun isCategoryFolder(): Boolean {
       // Defaults to true until setIsCategoryFolder stores false.
       return sharedPreference.getBoolean("IsReportFolderTab",true)
    }


    fun setIsCategoryFolder(value:Boolean) {
        sharedPreference.edit().putBoolean("IsReportFolderTab",value).apply()
    }


    fun setLastDashboardFilterState(filter: String) {
        sharedPreference.edit().putString("lastDashboardFilterState",filter).apply()
    }

    fun getLastDashboardFilterState() : String{
        // Falls back to "EVERYTHING" both when the key is missing and if getString yields null.
        return sharedPreference.getString("lastDashboardFilterState","EVERYTHING")?:"EVERYTHING"
    }

}
