/*
 * Hilt application class that prepares process-wide state. Before onCreate it wraps the base
 * context through LangUtils. In onCreate it migrates theme preferences, then reads the night-mode
 * choice, clears cached images, builds a Room database and registers the inset lifecycle listener.
 * initApptics runs only when called, since onCreate does not call it; it themes Apptics, turns off
 * crash tracking and ties the shake gesture to a feedback dialog shown at most five times.
 * RoomDBHelper lazily builds its own database on the same file name, using explicit migrations
 * instead of destructive fallback.
 */
package com.zoho.crm.analyticsstudio

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.room.Room

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.ShakeDetector
import com.zoho.apptics.crash.AppticsCrashTracker
import com.zoho.crm.analyticsstudio.data.LangUtils
import com.zoho.crm.analyticsstudio.data.deleteRecursively
import com.zoho.crm.analyticsstudio.data.migrationhandler.ThemePreferenceMigrationHandler
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfoDatabase
import com.zoho.crm.analyticsstudio.repo.room.MIGRATION_1_2
import com.zoho.crm.analyticsstudio.repo.room.MIGRATION_1_3
import com.zoho.crm.analyticsstudio.repo.room.MIGRATION_2_3
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.uiComponents.utility.ShakeToFeedbackDialog

import dagger.hilt.android.HiltAndroidApp

import java.io.File
import java.util.Locale

@HiltAndroidApp
class ZohoCRMAnalytics : Hilt_ZohoCRMAnalytics() {

    private var mDatabase: ModuleInfoDatabase? = null
    /**
     * Deletes the cached images folder
     */
    private fun cleanCacheDirectory(){
        val file = File(cacheDir, "images")
        file.deleteRecursively()
    }

    override fun attachBaseContext(base: Context) {
        // The superclass stores whatever context LangUtils.updateLocale returns, so resources
        // resolved through this application come from that context.
        super.attachBaseContext(LangUtils.updateLocale(base))
    }


    internal fun initApptics() {

        Apptics.init(this)
        val appticsDarkModeHolder = Apptics
        appticsDarkModeHolder.setAppUpdateTheme(R.style.AppticsAppUpdateDialogTheme)
        appticsDarkModeHolder.setFeedbackTheme(R.style.AppticsFeedbackThemeV2)


        ShakeDetector.enableShake()

        // Crash tracking is switched off while Apptics stays initialised for updates, feedback and
        // events.
        AppticsCrashTracker.setTrackingEnabled(false)

        // On each shake the stored count is read again. Counts 0 through 4 show the dialog and
        // then add one, so the dialog appears at most five times. At a count of 5 or more the next
        // shake turns shake detection off.
        ShakeDetector.setShakeAction { activity: Activity ->
            var shakeToFeedBackCount = AppPreferenceManager.getShakeToFeedbackCount(this)

            if (shakeToFeedBackCount < 5){
                // A shake on an activity that is not an AppCompatActivity shows nothing, logs no
                // event and leaves the count unchanged.
                val activity = activity as? AppCompatActivity
                activity?.let { fragmentActivity ->
                    AppticsEvents.addEvent("SHAKE_TO_FEEDBACK-USER_PRIVACY_AND_FEEDACK")
                    // An existing dialog found by its class-name tag is reused; otherwise a new
                    // one is created.
                    val shakeToFeedbackDialog = fragmentActivity.supportFragmentManager.findFragmentByTag(ShakeToFeedbackDialog::class.java.simpleName) as? ShakeToFeedbackDialog ?: ShakeToFeedbackDialog()
                    // The removal is queued before the transaction that show makes, so the same
                    // instance is not added twice.
                    if (shakeToFeedbackDialog.isAdded) {
                        fragmentActivity.supportFragmentManager.beginTransaction().remove(shakeToFeedbackDialog).commit()
                    }
                    shakeToFeedbackDialog.show(fragmentActivity.supportFragmentManager, ShakeToFeedbackDialog::class.java.simpleName)
                    shakeToFeedBackCount += 1
                    AppPreferenceManager.setShakeToFeedbackCount(this@ZohoCRMAnalytics,shakeToFeedBackCount)
                }
            }else {
                ShakeDetector.disableShake()
            }
        }
    }


    override fun onCreate() {
        super.onCreate()

        // The migration runs before isNightMode so the night-mode read sees the migrated
        // preference.
        ThemePreferenceMigrationHandler(this).migrate()

        if(ThemeManager.isNightMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Cached images are deleted on every process start.
        cleanCacheDirectory()

        // This instance allows main-thread queries and falls back to destructive migration, so a
        // schema change with no migration path drops the stored data.
        mDatabase = Room.databaseBuilder(applicationContext,
            ModuleInfoDatabase::class.java,
            "zcrmanalytics_app_configurations")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()
        registerActivityLifecycleCallbacks(ApplicationLifeCycle())
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * Only this application's resources are updated; contexts already created keep their old
     * configuration.
     */
    fun setLocale(locale: Locale) {
        val config = resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    object RoomDBHelper{

        private var db: ModuleInfoDatabase? = null
        private val lock = Any()

        /**
         * The database is built on the first call; later calls return that same instance, and the
         * context they pass is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): ModuleInfoDatabase{

            synchronized(lock){
                if (db==null){
                    db = Room.databaseBuilder(context,
                        ModuleInfoDatabase::class.java,
                        "zcrmanalytics_app_configurations")
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2,MIGRATION_2_3,MIGRATION_1_3)
                        .build()
                }
                // db is non-null here because the branch above assigns it while the lock is held.
                return db!!
            }
        }
    }
}
