/*
 * Extension functions on the application object that end a user session, open a record in the
 * browser, and launch store or login screens. clearAppCache wipes local databases, three
 * preference files, the saved org, portal, language and user, and SDK caches. logout calls
 * clearAppCache only after the CRM SDK confirms logout, then signs out of the auth SDK and opens
 * LoginActivity with the task cleared. intentToRecord fetches company info, builds a web URL for a
 * record from the cached portal base URL, and ignores repeat taps using a last-click time shared
 * through CommonDataInteractor.
 */
package com.zoho.crm.analyticsstudio.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.common.showAlert
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.data.CommonDataInteractor
import com.zoho.crm.analyticsstudio.data.ModuleHelper
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalytics
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import kotlinx.coroutines.runBlocking

/**
 * Runs synchronously on the calling thread, including the blocking best-time cache clear at the
 * end.
 */
internal fun ZohoCRMAnalytics.clearAppCache() {
    ProfilePhotoDBHelper.getInstance(this@clearAppCache).clearData()
    CRMFeaturesDBHelper.getInstance(applicationContext).clearData()

    getSharedPreferences("localePref", Context.MODE_PRIVATE).edit().clear().apply()
    getSharedPreferences("ThemePreference", Context.MODE_PRIVATE).edit().clear().apply()
    getSharedPreferences("appLanguagePref", Context.MODE_PRIVATE).edit().clear().apply()

    AppPreferenceManager.clearOrg(this@clearAppCache)
    AppPreferenceManager.clearPortal(this@clearAppCache)
    AppPreferenceManager.clearLanguage(this@clearAppCache)
    AppPreferenceManager.clearUser(this@clearAppCache)
    // Turns the privacy prompt back on so the next sign-in shows it again.
    AppPreferenceManager.setShowPrivacyPrompt(this@clearAppCache, true)

    ZohoCRMAnalytics.RoomDBHelper.getInstance(applicationContext).moduleInfoDao().clearData()
    // Skips SDK cache clearing if the manager was never initialized.
    ZCRMAnalyticsSDKManager.takeIf { it.isInitialized }?.clearAllCache(applicationContext)
    // runBlocking holds the calling thread until clearCache returns.
    runBlocking {
        ZCRMBestTimeAnalytics.clearCache(applicationContext)
    }

    AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
}


/**
 * onCompleted runs exactly once on every path, after the failure alert or after the login screen
 * is started.
 */
internal fun ZohoCRMAnalytics.logout(onCompleted: (() -> Unit)? = null) {
    val iamSDKClient = IAMOAuth2SDK.getInstance(this)
    ZCRMSDKClient.getInstance(applicationContext).notifyLogout(object : CompletionTask {
        // When the CRM SDK reports failure, local data and the sign-in stay as they are; only an
        // alert is shown.
        override fun failed(exception: ZCRMException) {
            AnalyticsLogger.logFailureOf(exception)
            showAlert(R.string.logoutFailedTitle, R.string.logoutFailedMsg)
            onCompleted?.invoke()
        }

        override fun success() {
            AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
            clearAppCache()
            com.zoho.apptics.core.ShakeDetector.disableShake()
            // The user is read before the auth logout because its email is needed to remove the
            // analytics user.
            val currentUser = IAMOAuth2SDK.getInstance(applicationContext).currentUser
            if (currentUser != null) {
                com.zoho.apptics.core.Apptics.removeUser(currentUser.email)
                iamSDKClient.logout(object : IAMOAuth2SDK.OnLogoutListener {
                    override fun onLogoutFailed() {
                        AnalyticsLogger.logInfo("Logout Failed.")
                        showAlert(R.string.logoutFailedTitle, R.string.logoutFailedMsg)
                        // By this point the local cache has already been cleared, but the user
                        // stays signed in to the auth SDK; tracking is turned off.
                        com.zoho.apptics.core.Apptics.setTrackingState(com.zoho.apptics.core.TrackingState.NO_TRACKING)
                        onCompleted?.invoke()
                    }

                    override fun onLogoutSuccess() {
                        // NEW_TASK is needed to start an activity from the application context,
                        // and CLEAR_TASK drops the back stack so the user cannot navigate back
                        // into the app.
                        ContextCompat.startActivity(applicationContext, Intent(applicationContext, LoginActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }, null)
                        onCompleted?.invoke()
                    }
                })
            } else {
                // With no signed-in user, the auth logout is skipped and the app goes straight to
                // login.
                com.zoho.apptics.core.Apptics.setTrackingState(com.zoho.apptics.core.TrackingState.NO_TRACKING)
                ContextCompat.startActivity(applicationContext, Intent(applicationContext, LoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }, null)
                onCompleted?.invoke()
            }
        }
    })
}

/**
 * Tries the store app URI first and falls back to the web page when no activity handles it.
 */
fun openPlayStore(activity: Activity) {
    val pkg = activity.applicationContext.packageName
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
    } catch (e: ActivityNotFoundException) {
        AnalyticsLogger.logFailureOf(e)
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
    }
}

fun ZohoCRMAnalytics.intentToRecord(moduleAPIName: String, recordId: Long) {
    AnalyticsController.getInstance().getCompanyInfo(true, object : ResponseCallback<ZCRMCompanyInfo> {
        override fun completed(companyInfo: ZCRMCompanyInfo) {

            val cachedPortal = AppPreferenceManager.getPortal(this@intentToRecord)
            val baseUrl = (cachedPortal?.baseUrl ?: getString(R.string.default_base_url))
                .replace("www.", "")
                .replace("zohoapis", "crm.zoho")

            AnalyticsLogger.logInfo("intentToRecordPage on module $moduleAPIName")
            // Ignore repeated taps within 500 ms
            if (CommonDataInteractor.mLastClickTime == 0L ||
                (SystemClock.elapsedRealtime() - CommonDataInteractor.mLastClickTime) > 500) {

                val module = ModuleHelper.getModuleName(moduleAPIName)
                val pageUrl: String
                // Calls, Events and Tasks open under the Activities tab. For example, Calls with
                // org 123 and record 45 gives
                // "$baseUrl/crm/org123/tab/Activities/45?sub_module=Calls".
                if (module == "Calls" || module == "Events" || module == "Tasks") {
                    pageUrl = "$baseUrl/crm/org${companyInfo.organizationID}/tab/Activities/$recordId?sub_module=$module"
                } else {

                    pageUrl = "$baseUrl/crm/org${companyInfo.organizationID}/tab/$module/$recordId"
                }
                val browserActivity = Intent(Intent.ACTION_VIEW).apply {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this.data = android.net.Uri.parse(pageUrl)
                }
                // If no app can handle the URL, a toast is shown instead of starting the activity.
                if (browserActivity.resolveActivity(packageManager) != null) {
                    ContextCompat.startActivity(applicationContext, browserActivity, null)
                } else {
                    Toast.makeText(this@intentToRecord, R.string.zcrma_please_install_browser_to_navigate, Toast.LENGTH_SHORT).show()
                }
            }
            // The time is updated even for an ignored tap, so taps that keep coming within 500 ms
            // stay ignored.
            CommonDataInteractor.mLastClickTime = SystemClock.elapsedRealtime()
        }

        // If the company info fetch fails, nothing opens and the last-click time is not changed.
        override fun failed(exception: ZCRMException) {
            Toast.makeText(applicationContext, getString(com.zoho.crm.analyticslibrary.R.string.zcrma_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    })
}

/**
 * Clears only the module info table, then restarts at LoginActivity with the task cleared.
 */
internal fun ZohoCRMAnalytics.restartApplication() {
    ZohoCRMAnalytics.RoomDBHelper.getInstance(applicationContext).moduleInfoDao().clearData()
    val intent = Intent(applicationContext, LoginActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    ContextCompat.startActivity(applicationContext, intent, null)
}
