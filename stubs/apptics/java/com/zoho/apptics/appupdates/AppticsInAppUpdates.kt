// Stand-in for the analytics core's in-app updates: a flexible update through the store's update library.
package com.zoho.apptics.appupdates

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

object AppticsInAppUpdates {
    const val UPDATE_REQUEST_CODE = 4711

    private var manager: AppUpdateManager? = null
    private var onDownloaded: (() -> Unit)? = null

    private val installListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            onDownloaded?.invoke()
        }
    }

    /**
     * Asks the store for an update of this app and starts a flexible update when one is offered.
     */
    fun checkForUpdate(activity: Activity) {
        val updateManager = manager ?: AppUpdateManagerFactory.create(activity.applicationContext).also {
            manager = it
            it.registerListener(installListener)
        }
        updateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                onDownloaded?.invoke()
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE)
            }
        }
    }

    /**
     * Runs when a flexible update has been downloaded and waits to be installed.
     */
    fun setOnUpdateDownloaded(listener: () -> Unit) {
        onDownloaded = listener
    }

    fun completeUpdate() {
        manager?.completeUpdate()
    }

    /**
     * The result of the update screen; a declined update stops listening for its download.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            manager?.unregisterListener(installListener)
            manager = null
        }
    }
}
