/*
 * Wraps the callback-based CRM SDK client in suspend functions, so callers can sign in, load setup
 * data and switch organisations with sequential coroutine code. Each wrapper suspends with
 * suspendCoroutine until its SDK callback fires, then resumes with a value or rethrows the SDK
 * exception. init builds the SDK configuration from the accounts URL, starts the client and then
 * notifies login. fetchRequiredData caches features and then org currency details in preferences.
 * isSDKInitialized becomes true only when client initialisation succeeds, and it controls what
 * getSDKInstance and isInitialized return, so init must finish before those report a usable
 * client.
 */
package com.zoho.crm.analyticsstudio.controller

import android.content.Context
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.api.OrgRepository
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.preference.OrgDetails
import com.zoho.crm.analyticsstudio.view.login.AppAuthProvider
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs
import com.zoho.crm.sdk.android.configuration.getBuilder
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import java.util.Locale
import java.util.logging.Level
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so the only instance is the one the companion's getInstance creates
 * and keeps.
 */
class CRMSDKManager private constructor() {

    /**
     * Public IO-dispatcher scope; no method in this class launches on it, since getLanguage
     * creates its own scope.
     */
    val mIOScope = CoroutineScope(Dispatchers.IO)

    /**
     * Starts false and becomes true only in the init success callback; nothing in this class sets
     * it back to false.
     */
    private var isSDKInitialized = false


    /**
     * Suspends until the SDK reports the result of init, with AppAuthProvider supplying
     * authorisation. On success it marks the manager initialised and enables DB caching before
     * resuming, so the flag is already true once this call returns. On failure the SDK's own
     * exception is only logged.
     */
    private suspend fun initCrmSdkClient(
        context: Context,
        crmSdkClient: ZCRMSDKClient,
        configs: ZCRMSDKConfigs,
    ) {
        suspendCoroutine { continuation ->
            crmSdkClient.init(
                configs,
                AppAuthProvider(context),
                object : ZCRMSDKClient.Companion.ZCRMInitCallback {
                    override fun onSuccess() {
                        isSDKInitialized = true
                        AnalyticsLogger.logInfo("Login Success")
                        crmSdkClient.enableDBCaching()
                        continuation.resume(Unit)
                    }

                    override fun onFailed(ex: ZCRMException) {
                        AnalyticsLogger.logFailureOf(ex)
                        // The caller always receives code NO_PERMISSION, whatever code the SDK
                        // reported, so callers cannot tell init failures apart by code.
                        continuation.resumeWithException(
                            ZCRMException(
                                "NO_PERMISSION",
                                "CRMSDKClient initialization failed with NO_PERMISSION error"
                            )
                        )
                    }

                }
            )
        }
    }

    /**
     * Suspend wrapper for notifyLogin without a portal; success resumes with Unit and failure
     * rethrows the SDK's exception unchanged.
     */
    private suspend fun notifyLogin(
        crmSdkClient: ZCRMSDKClient
    ) {
        suspendCoroutine { continuation ->
            crmSdkClient.notifyLogin(
                object : CompletionTask {

                    override fun success() {
                        AnalyticsLogger.logInfo("notify Login Success")
                        continuation.resume(Unit)
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf("notifyLogin :: failed",exception)
                        continuation.resumeWithException(exception)
                    }
                }
            )

        }
    }

    /**
     * Same as notifyLogin, but passes portalId and portalURL to the SDK so the login is tied to
     * that portal.
     */
    private suspend fun notifyLoginWithPortalId(
        context: Context,
        portalId: String,
        portalURL:String,
        crmSdkClient: ZCRMSDKClient
    ) {
        suspendCoroutine { continuation ->
            crmSdkClient.notifyLogin(
                portalId,
                portalURL,
                object : CompletionTask {

                    override fun success() {
                        AnalyticsLogger.logInfo("notify Login with Portal Id Success")
                        continuation.resume(Unit)
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf("notifyLogin :: failed",exception)
                        continuation.resumeWithException(exception)
                    }
                }
            )
        }
    }

    /**
     * Reads the org's base currency through getBaseCurrency and stores its formatting as
     * OrgDetails in app preferences. If the currency has no format, nothing is stored, but the
     * call still resumes normally, so earlier preferences stay in place. Each separator keeps only
     * its first character, so "," becomes ','.
     */
    private suspend fun setBaseCurrency(
        org: ZCRMCompanyInfo,
        context: Context,
        currencyLocale: Languages
    ) {
        suspendCoroutine { continuation ->
            org.getBaseCurrency(object : ResponseCallback<ZCRMCurrency> {
                override fun completed(currency: ZCRMCurrency) {
                    AnalyticsLogger.logInfo("Currency fetch Success")
                    currency.run {
                        format?.run {
                            // Only the INDIAN numeral system maps to INDIAN grouping; every other
                            // value, including null, maps to INTERNATIONAL.
                            val formatType = when (numeralSystem) {
                                ZCRMCurrency.Format.NumeralSystem.INDIAN -> CurrencyFormatter.FormatType.INDIAN
                                else -> CurrencyFormatter.FormatType.INTERNATIONAL
                            }
                            AppPreferenceManager.setOrgDetails(
                                context,
                                OrgDetails(
                                    currencyISOCode = currency.isoCode,
                                    currencyLocale = currencyLocale,
                                    currencySymbol = currency.symbol,
                                    decimalSeparator = this@run.decimalSeparator.toCharArray().first(),
                                    thousandSeparator = this@run.thousandSeparator.toCharArray().first(),
                                    decimalPlaces = this@run.decimalPlaces,
                                    formatType = formatType
                                )
                            )
                            AnalyticsLogger.logInfo("Org app cache updated.")
                        }
                    }
                    continuation.resume(Unit)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Matches setBaseCurrency step for step, except that the currency comes from
     * getBaseCurrencyFromServer.
     */
    private suspend fun setBaseCurrencyFromServer(
        org: ZCRMCompanyInfo,
        context: Context,
        currencyLocale: Languages
    ) {
        suspendCoroutine { continuation ->
            org.getBaseCurrencyFromServer(object : ResponseCallback<ZCRMCurrency> {
                override fun completed(currency: ZCRMCurrency) {
                    AnalyticsLogger.logInfo("Currency fetch Success")
                    currency.run {
                        format?.run {
                            val formatType = when (numeralSystem) {
                                ZCRMCurrency.Format.NumeralSystem.INDIAN -> CurrencyFormatter.FormatType.INDIAN
                                else -> CurrencyFormatter.FormatType.INTERNATIONAL
                            }
                            AppPreferenceManager.setOrgDetails(
                                context,
                                OrgDetails(
                                    currencyISOCode = currency.isoCode,
                                    currencyLocale = currencyLocale,
                                    currencySymbol = currency.symbol,
                                    decimalSeparator = this@run.decimalSeparator.toCharArray().first(),
                                    thousandSeparator = this@run.thousandSeparator.toCharArray().first(),
                                    decimalPlaces = this@run.decimalPlaces,
                                    formatType = formatType
                                )
                            )
                            AnalyticsLogger.logInfo("Org app cache updated.")
                        }
                    }
                    continuation.resume(Unit)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    continuation.resumeWithException(exception)
                }
            })
        }
    }

    /**
     * Uses the presence of cached OrgDetails to choose a path. With no cache, org details are
     * fetched from the server and any error that path rethrows reaches the caller. With a cache, a
     * refresh runs only when the network is up, and network-type failures are swallowed so the
     * cached values stay in use.
     */
    private suspend fun setOrgDetails(context: Context) {

        if (AppPreferenceManager.getOrgDetails(context) == null) {
            AnalyticsLogger.logInfo("Setting org from server.")
            setOrgDetailsFromSDKFromServer(context)

        } else {
            AnalyticsLogger.logInfo("Setting org from cache.")
            // Offline with cached details: the refresh is skipped entirely rather than attempted
            // and failing.
            if (!CommonUtils.isNetworkAvailable(context)) return
            try {
                setOrgDetailsFromSDK(context)
            } catch (exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                when (exception.code) {
                    // Cached org details stay usable when the refresh cannot reach the server
                    "NO_NETWORK_AVAILABLE", "API Request Failed" -> {
                        AnalyticsLogger.logInfo("API Request Failed")
                        return
                    }

                    else -> throw exception
                }
            }
        }
    }

    /**
     * Loads company info from the repository, resolves the currency locale and stores the base
     * currency. Network codes are rethrown, login-related codes clear the SDK cache and then
     * rethrow, and any other ZCRMException is swallowed, leaving preferences as they were.
     * org.currencyLocale must be non-null, because the !! here is not covered by the ZCRMException
     * catch.
     */
    private suspend fun setOrgDetailsFromSDK(
        context: Context,
    ) {
        try {
            val org = OrgRepository.getCompanyInfo()
            AnalyticsLogger.logInfo("getCompanyInfo from cache success")
            // An unsupported locale falls back to EnglishUS instead of failing.
            val currencyLocale =
                if (Languages.isLanguageSupported(org.currencyLocale!!)) Languages.getLanguageOf(
                    org.currencyLocale!!
                ) else Languages.EnglishUS
            setBaseCurrency(
                org,
                context, currencyLocale
            )
            AnalyticsLogger.logInfo("setBaseCurrency from cache success")
        } catch (e: ZCRMException) {
            AnalyticsLogger.logFailureOf(e)
            when (e.code) {
                "NO_NETWORK_AVAILABLE", "API Request Failed" -> {
                    throw e
                }

                "INVALID_LOGIN", "LOGIN_ERROR", "NO_CRM_ACCOUNT" -> {
                    clearSDKCache(context)
                    throw e
                }

                else -> {}
            }
        }
    }

    /**
     * Server-side counterpart of setOrgDetailsFromSDK, with the same error handling; it runs when
     * no OrgDetails are cached yet.
     */
    private suspend fun setOrgDetailsFromSDKFromServer(
        context: Context,
    ) {
        try {
            val org = OrgRepository.getCompanyInfoFromServer()
            AnalyticsLogger.logInfo("getCompanyInfoFromServer success")
            val currencyLocale =
                if (Languages.isLanguageSupported(org.currencyLocale!!)) Languages.getLanguageOf(
                    org.currencyLocale!!
                ) else Languages.EnglishUS
            setBaseCurrencyFromServer(
                org,
                context, currencyLocale
            )
            AnalyticsLogger.logInfo("setBaseCurrencyFromServer success")
        } catch (e: ZCRMException) {
            AnalyticsLogger.logFailureOf(e)
            when (e.code) {
                "NO_NETWORK_AVAILABLE", "API Request Failed" -> {
                    throw e
                }

                "INVALID_LOGIN", "LOGIN_ERROR", "NO_CRM_ACCOUNT" -> {
                    clearSDKCache(context)
                    throw e
                }

                else -> {}
            }
        }
    }

    /**
     * Fire-and-forget: this returns before the SDK finishes clearing, and success or failure is
     * only logged, so callers rethrowing right after cannot rely on the cache being empty.
     */
    internal fun clearSDKCache(context: Context) {
        ZCRMSDKClient.getInstance(context).clearAllCache(object : CompletionTask {
            override fun success() {
                AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
            }

            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
            }
        })
    }

    /**
     * Runs before org details are set. Features are fetched and inserted only when none are
     * cached. A network or login error from that fetch is rethrown, so setOrgDetails does not run,
     * while any other code is logged and the method moves on to org details.
     */
    internal suspend fun fetchRequiredData(context: Context) {
        if (!CRMFeaturesDBHelper.getInstance(context).isFeaturesCached()) {
            try {
                val features = OrgRepository.getFeatures()
                AnalyticsLogger.logInfo("getFeature success")
                CRMFeaturesDBHelper.getInstance(context).insertFeatures(features)
            } catch (exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                // This when has no else branch, so codes outside the list fall through silently.
                when (exception.code) {
                    "NO_NETWORK_AVAILABLE",
                    "API Request Failed", "NO_CRM_ACCOUNT", "INVALID_LOGIN", "LOGIN_ERROR" -> {
                        throw exception
                    }

                }
            }
        }
        setOrgDetails(context)
    }

    /**
     * Delegates to AnalyticsController.getPortals with false and passes the result or the
     * exception straight to callback, logging either outcome.
     */
    internal fun getAllOrganisation(
        callback: ResponseCallback<List<ZCRMOrganization>>,
    ) {
        AnalyticsController.getInstance()
            .getPortals(false, object : ResponseCallback<List<ZCRMOrganization>> {
                override fun completed(orgList: List<ZCRMOrganization>) {
                    AnalyticsLogger.logInfo("getAllOrg Success")
                    callback.completed(orgList)
                }

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    callback.failed(exception)
                }
            })

    }

    /**
     * Starts a fresh IO coroutine and suspends until it resumes. The current user comes from the
     * server when the network is available, otherwise from the repository's non-server call. A
     * supported language is saved to preferences and its locale returned; an unsupported one is
     * saved and returned as EnglishUS.
     */
    internal suspend fun getLanguage(context: Context): Locale {
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val user = if (CommonUtils.isNetworkAvailable(context)) {
                        OrgRepository.getCurrentUserFromServer()
                    } else {
                        OrgRepository.getCurrentUser()
                    }
                    AnalyticsLogger.logInfo("getCurrentUser Success")
                    user.language?.let {
                        val lang =
                            if (Languages.isLanguageSupported(it)) Languages.getLanguageOf(it) else Languages.EnglishUS
                        AppPreferenceManager.setLanguage(
                            context,
                            lang
                        )
                        continuation.resume(lang.locale)
                        AnalyticsLogger.logInfo("Locale language from currentUser is set")

                    } ?: continuation.resume(Languages.EnglishUS.locale).also {
                        AnalyticsLogger.logInfo("Locale language as English is set")
                    }

                } catch (exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    // Network, login, account and inactive-user codes reach the caller as
                    // exceptions; every other ZCRMException is turned into English.
                    when (exception.code) {
                        "NO_NETWORK_AVAILABLE", "NO_CRM_ACCOUNT", "INVALID_LOGIN", "API Request Failed", "INACTIVE_USER", "LOGIN_ERROR" -> {
                            continuation.resumeWithException(
                                exception
                            )
                        }

                        // Any other failure falls back to English
                        else -> {
                            continuation.resume(Languages.EnglishUS.locale)
                        }
                    }
                    AnalyticsLogger.logInfo("Locale language as English is set")

                }

            }
        }

    }

    /**
     * Resolves the accounts URL, builds the SDK configuration, initialises the client and then
     * notifies login. A null accounts URL at either lookup throws INVALID_LOGIN before the SDK is
     * touched.
     */
    internal suspend fun init(
        context: Context,
        portalId: String? = null,
        portalURL: String? = null
    ) {
        val defaultAPIBaseURL = context.getString(R.string.default_base_url)
        // The lookup uses the default base URL with "zohoapis" replaced by "crm.zoho", and that
        // result becomes the API base URL in configs.
        val accountsUrl = IAMOAuth2SDK.getInstance(context)
            .getAccountsURL(defaultAPIBaseURL.replace("zohoapis", "crm.zoho"))

        if (accountsUrl == null) {
            throw ZCRMException(
                "INVALID_LOGIN",
                "CRM SDK initialization failed with INVALID_LOGIN error"
            )
        } else {
            val crmSDKClient = ZCRMSDKClient.getInstance(context)
            // Uses API v4, the X-ZOHO-SERVICE header, a 60-second read timeout, 10-second write
            // and connect timeouts, and SDK logging turned off.
            val configs = ZCRMSDKConfigs.getBuilder().run {
                setApiVersion("v4")
                val headerMap = hashMapOf("X-ZOHO-SERVICE" to "crmanalyticsmobile")
                setRequestHeaders(headerMap)
                setAppType(CommonUtil.AppType.ZCRM)
                setReadTimeOutInSec(60)
                setWriteTimeOutInSec(10)
                setConnectTimeOutInSec(10)
                setLoggingPreferences(Level.OFF, false)
                setApiBaseURL(accountsUrl)
                build()
            }
            var accountBaseUrl =
                IAMOAuth2SDK.getInstance(context)
                    .getAccountsURL(context.getString(R.string.default_base_url))
            accountBaseUrl = accountBaseUrl?.replace("zohoapis", "zoho")
            accountBaseUrl = accountBaseUrl?.removePrefix("https://")
            if (accountBaseUrl == null) {
                throw ZCRMException(
                    "INVALID_LOGIN",
                    "CRM SDK initialization failed with INVALID_LOGIN error"
                )
            } else {
                // Base domain without scheme, read as a system property
                System.setProperty("ziasdk_basedomain", accountBaseUrl)

                // notifyLogin must come after initCrmSdkClient; if init fails, this throws
                // NO_PERMISSION and login is never notified.
                initCrmSdkClient(
                    context, crmSDKClient, configs
                )

                // The portal variant is used only when both values are given; if only one is
                // passed, the plain notifyLogin is called.
                if (portalId != null && portalURL != null) {
                    AnalyticsLogger.logInfo("calling notifyLogin with portal id")
                    notifyLoginWithPortalId(context, portalId, portalURL, crmSDKClient)
                } else {
                    AnalyticsLogger.logInfo("calling notifyLogin without portal id")
                    notifyLogin(crmSDKClient)
                }

            }


        }

    }

    /**
     * Returns null until init has succeeded, so callers must handle a missing client rather than
     * get an uninitialised one.
     */
    internal fun getSDKInstance(context: Context): ZCRMSDKClient? {
        return if (isSDKInitialized) {
            ZCRMSDKClient.getInstance(context)
        } else {
            null
        }
    }

    /**
     * Suspends until the SDK finishes switching to the given organisation and base URL; an SDK
     * failure is rethrown unchanged.
     */
    internal suspend fun switchOrganisation(
        context: Context,
        organisationId: String,
        baseUrl: String
    ) {
        // organisationId must be numeric; toLong throws NumberFormatException before the SDK is
        // called.
        suspendCoroutine {
            ZCRMSDKClient.getInstance(context)
                .switchOrganization(
                    organisationId.toLong(), baseUrl, object : CompletionTask {
                        override fun success() {
                            AnalyticsLogger.logInfo("Organisation set")
                            it.resume(Unit)
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            it.resumeWithException(exception)
                        }

                    })
        }

    }

    companion object {
        /**
         * Created on the first getInstance call and kept for the life of the process.
         */
        private var instance: CRMSDKManager? = null

        fun getInstance(): CRMSDKManager {
            if (instance == null) {
                instance = CRMSDKManager()
            }
            return instance!!
        }

        /**
         * Reports false when no instance exists yet or init has not succeeded; unlike getInstance,
         * it never creates an instance.
         */
        fun isInitialized(): Boolean {
            return instance != null && instance!!.isSDKInitialized
        }
    }
}
