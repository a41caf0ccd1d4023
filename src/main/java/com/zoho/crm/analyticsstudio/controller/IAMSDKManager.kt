/*
 * Wraps the IAM OAuth client as a process-wide singleton that handles sign-in, token fetches,
 * account closure and the login page's data-centre list. The context-taking getInstance must run
 * once before the no-argument overload, which otherwise throws. init registers the combined scopes
 * and an ABI error listener that flips the isABIFailed flow. login and openLoginPage share one
 * token callback, which reports through the three nullable listener fields, so callers set those
 * fields before starting either call.
 */
package com.zoho.crm.analyticsstudio.controller

import android.annotation.SuppressLint

import com.scottyab.rootbeer.RootBeer

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.zoho.accounts.zohoaccounts.EnvironmentType
import com.zoho.accounts.zohoaccounts.IAMConfig
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.accounts.zohoaccounts.ZIAMDC
import com.zoho.accounts.zohoaccounts.ZIAMLoginModel
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.migrationhandler.OauthScopeEnhancementHandler
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.sdk.android.exception.ZCRMException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class IAMSDKManager private constructor(private val appContext: Context) {
    companion object {
        /**
         * Created on the first call to getInstance(appContext); later calls return this same
         * object and ignore the context they pass.
         */
        private var instance: IAMSDKManager? = null
        fun getInstance(appContext: Context): IAMSDKManager {
            if (instance == null) {
                instance = IAMSDKManager(appContext)
            }
            return instance!!
        }

        /**
         * Throws SDKInitializationException until getInstance(appContext) has run at least once.
         */
        fun getInstance(): IAMSDKManager {
            if (instance == null) {
                throw SDKInitializationException()
            } else {
                return instance!!
            }
        }
    }

    /**
     * Comma-separated scope lists; init joins them in the order CRM, Zia, prediction into the
     * single string given to the client.
     */
    private val crmScopes =
        "ZohoCRM.users.ALL,ZohoCRM.org.ALL,profile.orguserphoto.READ,ZohoCRM.notifications.ALL,ZohoCRM.bulk.ALL," +
                "ZohoCRM.crmapi.ALL,ZohoCRM.settings.intelligence.ALL,ZohoCRM.modules.ALL,ZohoCRM.settings.ALL," +
                "ZohoCRM.settings.features.READ,ZohoCRM.settings.currencies.read,ZohoCRM.settings.voc.ALL," +
                "ZohoCRM.modules.search.ALL,ZohoCRM.modules.forecasts.ALL,ZohoCRM.settings.sandbox.ALL,ZohoCRM" +
                ".zia.best_time.READ,ZohoCRM.crmkeyvalue.READ,ZohoCRM.settings.fiscal_year.READ,ZohoCRM" +
                ".socialintegration.READ"
    private val predictionScope = "ZohoCRM.zia.predictions.ALL"
    private val ziaScopes = "ZIAPlatform.transcript.READ,ZIAPlatform.transcript.CREATE,ZIAPlatform" +
            ".transcript.DELETE,ZIAPlatform.users.READ,DRE.dreapi.all"
    /**
     * Lazy, so the IAM client is fetched only on first use by a member below.
     */
    private val mIAMSDKClient: IAMOAuth2SDK by lazy {
        IAMOAuth2SDK.getInstance(appContext)
    }

    internal val currentUser: UserData?
        get() = mIAMSDKClient.currentUser

    /**
     * Read once at construction: true when nobody was signed in then. Nothing here reassigns it,
     * so mTokenCallback records scope migration only for a session that began signed out.
     */
    private var isNewLogin = !IAMOAuth2SDK.getInstance(appContext).isUserSignedIn
    /**
     * Starts false; only init's ABI error listener sets it to true. isABIFailed exposes it
     * read-only.
     */
    private val _isABIFailed = MutableStateFlow(false)

    val isABIFailed = _isABIFailed.asStateFlow()

    /**
     * Non-FragmentActivity contexts get a toast and a log line instead, and with no signed-in user
     * it returns silently; in both cases neither onSuccess nor onFailure is invoked.
     */
    internal fun closeAccount(context: Context, onSuccess: () -> Unit, onFailure: (IAMErrorCodes) -> Unit) {
        if (context !is FragmentActivity) {
            ToastHelper.showShortToast(context, R.string.zcrma_something_went_wrong)
            AnalyticsLogger.logInfo("close account failed: context is not FragmentActivity")
            return
        }
        val currentUser = mIAMSDKClient.currentUser ?: return
        mIAMSDKClient.closeAccount(context, currentUser, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken) {
                AnalyticsLogger.logInfo("close account completed")
                onSuccess.invoke()
            }

            override fun onTokenFetchInitiated() {
                AnalyticsLogger.logInfo("close account initiated")
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                AnalyticsLogger.logInfo("close account failed: ${errorCode.description}")
                AppticsNonFatals.logNonFatal(errorCode.trace)
                onFailure.invoke(errorCode)
            }

        })
    }

    /**
     * On success passes the raw access-token string; on failure NETWORK_ERROR becomes
     * ZCRMException "NO_NETWORK_AVAILABLE" and every other code becomes "LOGIN_ERROR", both
     * carrying the IAM description.
     */
    internal fun getToken(callback: AppCallback<String>) {
        mIAMSDKClient.getToken(object : IAMTokenCallback() {
            override fun onTokenFetchComplete(zohoToken: IAMToken) {
                val accessToken = zohoToken.token
                callback.onCompleted(accessToken)
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                AnalyticsLogger.logInfo(errorCode.description)
                errorCode.trace.apply {
                    AppticsNonFatals.logNonFatal(this)
                }
                val exception = if (errorCode == IAMErrorCodes.NETWORK_ERROR) {
                    ZCRMException("NO_NETWORK_AVAILABLE", errorCode.description)
                } else {
                    ZCRMException("LOGIN_ERROR", errorCode.description)
                }
                callback.onFailed(exception)
            }

            override fun onTokenFetchInitiated() {
                AnalyticsLogger.logInfo("token fetch initiated")
            }

        })
    }

    /**
     * Sets the login activity to open in a new task, registers the ABI listener, then initializes
     * the client with the combined scopes and the app name.
     */
    internal fun init() {
        IAMConfig.Builder.getBuilder().setOpenLoginActivityInNewTask(true)
        mIAMSDKClient.setSsoKitAbiErrorListener {
            // emit is a suspend call, so the listener launches a coroutine to run it; a repeat
            // failure after the first sets the same true value and StateFlow does not re-notify
            // collectors.
            GlobalScope.launch {
                val exception = Exception("ABI_FAILED")
                AppticsNonFatals.logNonFatal(exception)
                _isABIFailed.emit(true)
            }
        }
        val aaScope = "$crmScopes,$ziaScopes,$predictionScope"
        val appName = appContext.getString(R.string.app_name)
        mIAMSDKClient.init(aaScope, appName, true)
    }

    internal fun initIAMDCSwitchSetup(isNightMode: Boolean) {
        // Always targets the LIVE environment and takes data centres in ZIAMDC declaration order;
        // fewer than two entries would make the indexing below throw.
        val (environment, modelList) = EnvironmentType.LIVE to ZIAMDC.values().toList()
        val extras = hashMapOf(
            "hide_fs" to "false",
            "hide_signup" to "true",
            "darkmode" to "${isNightMode}"
        )
        // Only the first two data centres are offered on the login page
        val zohoAccountsModel = listOf(
            ZIAMLoginModel(modelList[0], "", extras),
            ZIAMLoginModel(modelList[1], "", extras)
        )
        // Rebuilt on every openLoginPage call, so the "darkmode" extra follows the current theme,
        // e.g. "true" when night mode is on.
        mIAMSDKClient.setSupportedDCList(zohoAccountsModel, environment)
    }

    /**
     * Uses RootBeer's heuristic checks against the application context.
     */
    internal fun isDeviceRooted(): Boolean {
        return RootBeer(appContext).isRooted
    }

    internal fun isUserSignedIn(): Boolean {
        return mIAMSDKClient.isUserSignedIn
    }

    /**
     * Shared by login and openLoginPage; each event is forwarded to its listener field and is
     * dropped when that field is null.
     */
    private val mTokenCallback = object : IAMTokenCallback() {
        override fun onTokenFetchComplete(token: IAMToken) {
            if (isNewLogin) {
                OauthScopeEnhancementHandler.migrationCompleted(appContext)
            }
            onTokenFetchSuccess?.invoke()
        }

        override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
            errorCode.trace.printStackTrace()
            onTokenFetchFailed?.invoke(errorCode)
        }

        override fun onTokenFetchInitiated() {
            onTokenFetchInitialized?.invoke()
        }

    }

    /**
     * Results arrive through the onTokenFetch* fields below, not through a return value.
     */
    internal fun login() {
        mIAMSDKClient.getToken(mTokenCallback)
    }

    internal var onTokenFetchFailed: ((IAMErrorCodes) -> Unit)? = null
    internal var onTokenFetchInitialized: (() -> Unit)? = null
    internal var onTokenFetchSuccess: (() -> Unit)? = null

    /**
     * Applies the data-centre list for the activity's theme before showing the login screen.
     */
    internal fun openLoginPage(activity: AppCompatActivity) {
        initIAMDCSwitchSetup(ThemeManager.isNightMode(activity))
        mIAMSDKClient.showLoginScreen(activity, mTokenCallback)
    }

}
