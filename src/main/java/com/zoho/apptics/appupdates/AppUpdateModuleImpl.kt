/*
 * Internal singleton module for in-app updates that supplies the update config, preferences,
 * installer package and app version, and records update events as engagements. loadUpdateJson and
 * loadUpdateInfo switch to UpdateManager's dispatcher and suspend until updateLiveData delivers a
 * value, its current one if already set, then detach their observer. loadUpdateInfo turns that
 * value into an UpdateInfo only when it reports an update. The analytics, crash provider and crash
 * reporter properties are always null here.
 */
package com.zoho.apptics.appupdates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.DeviceInfo
import playservices.PlayServicesUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import updates.UpdateEventData
import updates.UpdateInfo
import updateconfig.UpdateConfig
import updateconfig.UpdateConfigFactory
import kotlin.coroutines.resume

internal object AppUpdateModuleImpl : AppticsModule(), AppUpdatesProvider {

    override val moduleType = ModuleType.IN_APP_UPDATE

    /**
     * Created from the application context on the first read of config, then reused.
     */
    private val appUpdateManagerLazy: Lazy<UpdateConfig> = lazy {
        UpdateConfigFactory.create(getAppContext())
    }
    private val prefsLazy: Lazy<SharedPreferences> = lazy {
        getSharedPreferences("appticsAppUpdateFileName")
    }
    override var updateInfo: UpdateInfo? = null

    override val config: UpdateConfig
        get() = appUpdateManagerLazy.value

    override val analyticsProvider: Nothing?
        get() = null

    override val crashProvider: Nothing?
        get() = null

    override val crashReporter: Nothing?
        get() = null


    /**
     * Returns true only when the Play Services availability check returns 0; any other result
     * gives false.
     */
    override fun isUpdateAvailable(context: Context): Boolean {
        return PlayServicesUtil
            .getInstance().isGooglePlayServicesAvailable(context) == 0
    }

    /**
     * Builds an UpdateEventData from the event name, current session id, device id and update id,
     * tags it with the configured environment and locale, and hands it to the same engagement
     * repository used for other tracking.
     */
    override fun addUpdateListener(updateId: String, stats: UpdateManager.UpdateEvent) {
        val config = AppticsModule
        val updateTracker = UpdateEventData(
            stats.eventName,
            config.sessionId,
            DeviceInfo.deviceId, updateId
        )
        updateTracker.setEnvironment(config.environment)
        updateTracker.setLocale(config.locale)
        getRepository().trackEngagement(updateTracker)
    }

    /**
     * The app's version code, as the package manager records it for this package.
     */
    override val appVersion: Int
        @Suppress("DEPRECATION")
        get() = getAppContext().packageManager.getPackageInfo(getAppContext().packageName, 0).versionCode

    override val appticsAppId: String
        get() = AppticsModule.appId

    /**
     * From Android R onward the installer comes from getInstallSourceInfo, and earlier versions
     * use the deprecated getInstallerPackageName; either may give null when no installer is
     * recorded.
     */
    override val packageName: String?
        get() =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getAppContext().packageManager.getInstallSourceInfo(getAppContext().packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            getAppContext().packageManager.getInstallerPackageName(getAppContext().packageName)
        }

    override val updateLiveData: LiveData<JSONObject>
        get() = getLiveData()


     suspend fun loadUpdateJson(): JSONObject? {
        return fetchUpdateJson(updateLiveData)
    }

     suspend fun loadUpdateInfo(): UpdateInfo? {
        return fetchUpdateInfo(updateLiveData)
    }

     suspend fun loadModuleJson(): JSONObject? {
        return fetchModuleJson(moduleType)
    }

     private suspend fun fetchUpdateInfo(liveData: LiveData<JSONObject>): UpdateInfo? =
        withContext(UpdateManager.getDispatcher()) {
            // The continuation is resumed once and the observer removed in the same callback;
            // cancellation also removes it, so the observer does not outlive the call.
            suspendCancellableCoroutine { continuation ->
                val observer = object : Observer<JSONObject> {
                    override fun onChanged(data: JSONObject?) {
                        // A null value, or one whose hasupdate flag is false or missing, yields
                        // null instead of an UpdateInfo.
                        val updateInfo = if (data != null && data.optBoolean("hasupdate"))
                            UpdateManager.parseUpdateInfo(data) else null

                        continuation.resume(updateInfo)
                        liveData.removeObserver(this)
                    }
                }


                // LiveData requires observeForever to be called on the main thread, so this relies
                // on the dispatcher from UpdateManager allowing that.
                liveData.observeForever(observer)
                continuation.invokeOnCancellation { liveData.removeObserver(observer)}
            }
        }

     private suspend fun fetchUpdateJson(liveData: LiveData<JSONObject>): JSONObject? =
        withContext(UpdateManager.getDispatcher()) {
            suspendCancellableCoroutine { continuation ->
                val observer = object : Observer<JSONObject> {
                    override fun onChanged(data: JSONObject?) {
                        // Resumes with whatever the LiveData delivers, null included, without
                        // checking hasupdate.
                        continuation.resume(data)
                        liveData.removeObserver(this)
                    }
                }
                liveData.observeForever(observer)
                continuation.invokeOnCancellation { liveData.removeObserver(observer)}
            }
        }

    override fun onReset(){}

    /**
     * Opened on the first call and reused afterwards.
     */
    override fun getPreferences() = prefsLazy.value
}
