/*
 * Activity extensions that show login and session alerts and tear down a signed-in session.
 * handleSessionExpired shows an alert whose action runs forceLogout and then finishes the
 * activity, while showSessionExpiredAlertAndLogout hands the logout to the application object
 * instead. forceLogout clears the CRM SDK cache asynchronously and drops the Apptics user. It then
 * opens LoginActivity in a fresh task, either after IAM logout succeeds or at once when no user is
 * signed in. restartApplication opens LoginActivity the same way without logging anyone out.
 */
package com.zoho.crm.analyticsstudio.common

import android.content.Intent
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.ShakeDetector
import com.zoho.apptics.core.TrackingState
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.exception.ZCRMInvalidApplicationContextException
import com.zoho.crm.analyticsstudio.extensions.clearAppCache
import com.zoho.crm.analyticsstudio.extensions.logout
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * onCompleted is wrapped in the lambda passed to showAlert, so a null callback makes that action a
 * no-op.
 */
internal fun ZCRMAnalyticsBaseActivity<*, *>.showInvalidLogin(onCompleted: (() -> Unit)? = null) {
    showAlert(R.string.zcrma_login_failed,
        R.string.invalidUser,
        { onCompleted?.invoke() })
}
internal fun ZCRMAnalyticsBaseActivity<*, *>.showSessionExpiredAlertAndLogout(onCompleted: (() -> Unit)? = null) {
    showAlert(
        R.string.zcrma_session_expired_please_login_again_to_continue,
        R.string.zcrma_please_try_again_after_sometime,
        {
            // Shake feedback is switched off and the current user's logout recorded before the app-level
            // logout. If application is not ZohoCRMAnalytics, that logout is skipped and an
            // exception tagged with this method name goes to AppticsNonFatals instead.
            ShakeDetector.disableShake()
            val userData = IAMOAuth2SDK.getInstance(applicationContext).currentUser
            userData?.let {
                Apptics.removeUser(it.email)
            }
            (application as? ZohoCRMAnalytics)?.logout { overridePendingTransition(0, R.anim.zoom_out) }
                ?: run {
                    AppticsNonFatals.logNonFatalWithProperties(ZCRMInvalidApplicationContextException(),
                        JSONObject().also { it.put("method", "showSessionExpiredAlertAndLogout()") })
                }
            // Runs whether or not the application-level logout was reached, so callers cannot use
            // it to tell that logout happened.
            onCompleted?.invoke()
        })
}

/**
 * Shows the session expired alert; on confirmation logs out and finishes this activity.
 */
internal fun ZCRMAnalyticsBaseActivity<*, *>.handleSessionExpired(){
    requireNotNull(WeakReference(this).get()){
        return
    }
    showAlert(
        R.string.zcrma_session_expired_please_login_again_to_continue,
        R.string.zcrma_please_try_again_after_sometime,
        {
            // forceLogout starts LoginActivity through applicationContext with NEW_TASK, so
            // finishing this activity right afterwards does not cancel that navigation.
            forceLogout()
            finish()
        }
    )
}

internal fun ZCRMAnalyticsBaseActivity<*, *>.clearSDKCache(){
    // The outcome is only logged; the caller is not notified, and nothing waits for the clear to
    // finish.
    ZCRMSDKClient.getInstance(applicationContext).clearAllCache(object : CompletionTask {
        override fun failed(exception: ZCRMException) {
            AnalyticsLogger.logFailureOf(exception)
        }

        override fun success() {
            AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
        }
    })

}

internal fun ZCRMAnalyticsBaseActivity<*, *>.forceLogout(){
    // The cache clear is asynchronous and the steps below do not wait for it. App cache is cleared
    // only on the success path, and a failure is logged without stopping the logout.
    ZCRMSDKClient.getInstance(applicationContext).clearAllCache(object : CompletionTask {
        override fun failed(exception: ZCRMException) {
            AnalyticsLogger.logFailureOf(exception)
        }

        override fun success() {
            (application as? ZohoCRMAnalytics)?.clearAppCache()
            ?: AppticsNonFatals.logNonFatalWithProperties(ZCRMInvalidApplicationContextException(),
                    JSONObject().also { it.put("method", "forceLogout()") })
        }
    })
    ShakeDetector.disableShake()
    val userData = IAMOAuth2SDK.getInstance(applicationContext).currentUser
    userData?.let {
        Apptics.removeUser(it.email)
    }

    // NEW_TASK is needed because the activity is started from applicationContext rather than an
    // activity. CLEAR_TASK empties the existing back stack, so Back cannot return to signed-in
    // screens.
    val intent = Intent(applicationContext, LoginActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    val iDPSDKInstance = IAMOAuth2SDK.getInstance(this)
    // With a signed-in user, navigation waits for IAM logout to succeed. On failure, a toast is
    // shown and the user stays on the current screen.
    IAMOAuth2SDK.getInstance(applicationContext).currentUser?.let { user ->
        Apptics.removeUser(user.email)
        iDPSDKInstance.logout(object : IAMOAuth2SDK.OnLogoutListener {
            override fun onLogoutSuccess() {
                Apptics.removeUser(user.email)
                AnalyticsLogger.logInfo("Logout Success")
                ContextCompat.startActivity(applicationContext, intent, null)
            }

            override fun onLogoutFailed() {
                AnalyticsLogger.logInfo("Logout Failed")
                Toast.makeText(applicationContext, getString(R.string.logoutFailedMsg), Toast.LENGTH_LONG).show()
            }
        })
    }
            ?: run {
                // With no current user, tracking is switched off and the login screen opens
                // directly without an IAM logout call.
                Apptics.setTrackingState(TrackingState.NO_TRACKING)
                ContextCompat.startActivity(applicationContext, intent, null)
            }
}
internal fun ZCRMAnalyticsBaseActivity<*, *>.restartApplication(){
    val intent = Intent(applicationContext, LoginActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    ContextCompat.startActivity(applicationContext, intent, null)
    // Passing 0 for both animations suppresses the transition, so the restart shows no animation.
    overridePendingTransition(0, 0)
}
