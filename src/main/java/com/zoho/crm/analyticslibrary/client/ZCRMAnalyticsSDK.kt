/*
 * Holds the single SDK object that the host app must set up before any other call, and turns the
 * CRM client's results into this library's own callbacks and error types. Either init builds an
 * instance; the first also builds and starts the CRM client, while the second takes a ready
 * client. Both then go through notifyLogin, and only when login succeeds is the instance published
 * for getInstance. After that, the instance methods clear local and remote caches, switch portals
 * and map CRM error codes to ZCRMAnalyticsException values, all through the shared mSDKClient and
 * mContext.
 */
package com.zoho.crm.analyticslibrary.client

import android.content.Context
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.InitCallback
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.client.configs.AppType
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsFileProvider
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMSDKConfigs
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsExceptionHandler
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticslibrary.client.zia.ZCRMAnalyticsZiaSDK
import com.zoho.crm.analyticslibrary.client.zia.ZIAInitCallback
import com.zoho.crm.analyticslibrary.client.zia.ZiaDataHandler
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportDatabase
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.configuration.getBuilder
import com.zoho.crm.sdk.android.configuration.setAnalyticsCustomStrings
import com.zoho.crm.sdk.android.configuration.setAuthenticationType
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.logging.Level

/**
 * A singleton class used to get access to other functions of this SDK
 */
class ZCRMAnalyticsSDK private constructor(internal val mContext: Context,
                                           internal val mConfigs: ZCRMAnalyticsSDKConfigs) {



    /**
     * Keeps the one shared instance and the ways to create and fetch it.
     */
    companion object {


        /**
         * Stays null until some init call reaches login success, so isInitialized and getInstance
         * only see a fully logged-in object.
         */
        private var instance: ZCRMAnalyticsSDK? = null

        /**
         * Initializes the SDK.
         * This is a mandatory step before using any functions of the SDK.
         * @param context - Android Context
         * @param portalId - Id of the CRM portal to log in to
         * @param enablePayloadEncryption - Whether payload encryption is enabled after init
         * @param configs - Configuration for the SDK
         * @param crmSDKConfigs - Configuration for the CRM SDK client
         * @param initCallback - Callback invoked after init is completed
         */

        fun init(context: Context, portalId: String, enablePayloadEncryption: Boolean,
                 configs: ZCRMAnalyticsSDKConfigs,crmSDKConfigs: ZCRMSDKConfigs,
                 initCallback: InitCallback) {
            // The logger is set before the constructor and client setup run, so failures logged
            // from there already use the configured logger.
            AnalyticsLogger.setLogger(configs.logger)
            // Constructing runs the init block, which can throw for a short colour palette; that
            // exception reaches the caller directly and initCallback is never called.
            val sdk = ZCRMAnalyticsSDK(context.applicationContext, configs)
           
            // Control runs from initMobileSDKClient through the CRM client's init callback into
            // notifyLogin, which finally calls this object.
            sdk.initMobileSDKClient(context,enablePayloadEncryption, crmSDKConfigs, portalId, object : InitCallback {
                override fun onCompleted() {
                    // A failed attempt never reaches this line, so any instance set by an earlier
                    // successful init stays in place.
                    instance = sdk
                    sdk.initForecastLibrary(context.applicationContext)
                    initCallback.onCompleted()
                }

                override fun onFailed(exception: ZCRMAnalyticsInitException) {
                    initCallback.onFailed(exception)
                }

            })
        }

        /**
         * Initializes the SDK.
         * This is a mandatory step before using any functions of the SDK.
         * @param context - Android Context
         * @param portalId - Id of the CRM portal to log in to
         * @param configs - Configuration for the SDK
         * @param crmsdk - An already created CRM SDK client
         * @param initCallback - Callback invoked after init is completed
         */
        fun init(context: Context, portalId: String, configs: ZCRMAnalyticsSDKConfigs, crmsdk: ZCRMSDKClient, initCallback: InitCallback) {
            // Reuses the host's client, so unlike the other init this path does not clear fonts,
            // build client configs, enable payload encryption or turn on DB caching.
            AnalyticsLogger.setLogger(configs.logger)
            val sdk = ZCRMAnalyticsSDK(context.applicationContext, configs)
            // Must be set before notifyLogin, which reads mSDKClient at once.
            sdk.mSDKClient = crmsdk
            sdk.notifyLogin(context,portalId, object : InitCallback {
                override fun onCompleted() {
                    instance = sdk
                    sdk.initForecastLibrary(context)
                    // The token request is asynchronous and initCallback.onCompleted below does
                    // not wait for it, so mAccessToken may still hold its initial value when the
                    // caller's callback runs.
                    configs.getAccessToken(object : DataCallback<String> {
                        override fun onCompleted(data: String) {
                            sdk.mAccessToken = data
                        }

                        // On failure mAccessToken keeps its initial value.
                        override fun onFailed(exception: ZCRMException) {

                        }
                    })
                    initCallback.onCompleted()

                }

                override fun onFailed(exception: ZCRMAnalyticsInitException) {
                    initCallback.onFailed(exception)
                }

            })
        }

        /**
         * Get the instance of the SDK
         */
        fun getInstance(): ZCRMAnalyticsSDK {
            // Throws SDKInitializationException instead of returning null, so callers must check
            // isInitialized first or be sure init has completed.
            if (!isInitialized()) {
                throw SDKInitializationException()
            }
            return instance!!
        }

        /**
         * Return true if the SDK is already initialized
         */
        fun isInitialized(): Boolean {
            return instance != null
        }

    }

    /**
     * Assigned by either init path before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mSDKClient: ZCRMSDKClient
    /**
     * Written only by the second init path once getAccessToken reports a token.
     */
    internal var mAccessToken: String = ""
    internal val mFileProviderAuthorities: ZCRMAnalyticsFileProvider = mConfigs.fileProvider
    /**
     * Built on the first initForecastLibrary call, which happens only after login succeeds.
     */
    private val forecastFeatureInitializer: ForecastFeatureInitializer by lazy {
        ForecastFeatureInitializer(mConfigs)
    }
    /**
     * Public and nullable; nothing in this class ever invokes it.
     */
    var handleLogout : (() -> Unit)? = null
    /**
     * Set to true by clearDashboardCache and never reset here; as a StateFlow it does not notify
     * collectors again when it is already true.
     */
    internal val isCacheCleared = MutableStateFlow(false)

    /**
     * Runs inside the constructor, before any client setup.
     */
    init {
        mConfigs.uiConfigs.getCustomChartColors()?.let {
            // A palette needs at least 10 colours: with 8 this throws and init aborts, with 10 or
            // more the chart state manager switches to them.
            if (it.size < 10)
                throw ZCRMException("PALETTE SIZE BELOW MINIMUM", "Custom chart colors should be greater or equal to 10")

            val chartStateManager = ZChartStateManager.getInstance()
            chartStateManager.changeColors(it)
        }
    }

    internal fun initForecastLibrary(context: Context) {
        // Calling this creates the lazy initializer the first time.
        forecastFeatureInitializer.init(context)
    }

    /**
     * Asks the configs each time it is read rather than storing a handler.
     */
    internal val exceptionHandler: ZCRMAnalyticsExceptionHandler get() {
        return mConfigs.handleExceptions()
    }

    /**
     * Builds the CRM client configuration from the host's settings and this SDK's cache and
     * timeout settings, starts the client, then continues to notifyLogin.
     */
    private fun initMobileSDKClient(context: Context, enablePayloadEncryption: Boolean, crmSDKConfigs: ZCRMSDKConfigs, portalId: String, initCallback: InitCallback) {
        FontManager.clearFont(context)

        mSDKClient = ZCRMSDKClient.getInstance(context)

        val headers: HashMap<String, String> = crmSDKConfigs.getAPIRequestHeaders()
        // Adds the service header to the map returned by the configs before the map is passed to
        // the builder.
        headers.put("X-ZOHO-SERVICE", crmSDKConfigs.xZohoService)

        // The builder's values come from crmSDKConfigs and mConfigs, and the analytics strings
        // come from this library's string resources in the current locale.
        val configs = com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs.getBuilder()
                .setApiBaseURL(crmSDKConfigs.getAPIBaseURL())
                .setAppType(when(crmSDKConfigs.appType) {
                    AppType.CRM -> CommonUtil.AppType.ZCRM
                    AppType.SOLUTIONS -> CommonUtil.AppType.SOLUTIONS
                    AppType.PLATFORM -> CommonUtil.AppType.ZVCRM
                    AppType.BIGIN -> CommonUtil.AppType.BIGIN
                })
                .setUserAgent(crmSDKConfigs.getUserAgent())
                .setApiVersion(crmSDKConfigs.getAPIVersion())
                .setCacheValidityTimeInHours(mConfigs.cacheConfigs.cacheValidityInHours)
                .setAuthenticationType(crmSDKConfigs.getAuthFlow())
                .setLoggingPreferences(Level.OFF, false)
                .setRequestHeaders(headers)
                .setApiVersion("v4")
                .setConnectTimeOutInSec(mConfigs.connectionTimeoutInSec)
                .setReadTimeOutInSec(mConfigs.readTimeoutInSec)
                .setWriteTimeOutInSec(mConfigs.writeTimeoutInSec)
                .setAnalyticsCustomStrings(APIConstants.AnalyticsCustomString(context.getString(R.string.zcrma_favorite_components), context.getString(R.string.zcrma_row_count), context.getString(R.string.zcrma_none),
                        context.getString(R.string.zcrma_yes),context.getString(R.string.zcrma_no)))
                .build()


        // The auth provider gets this object and the configs, which is how it reaches this SDK's
        // token and config data.
        mSDKClient.init(configs, AnalyticsAuthProvider(this, mConfigs), object : ZCRMSDKClient.Companion.ZCRMInitCallback {
            override fun onSuccess() {
                // Encryption and DB caching are switched on before notifyLogin is called.
                if (enablePayloadEncryption) {
                    enablePayloadEncryption()
                }
                if (mConfigs.cacheConfigs.enableCaching()) {
                    mSDKClient.enableDBCaching()

                }

                notifyLogin(context,portalId,initCallback)
            }

            override fun onFailed(ex: ZCRMException) {
                // Failure is sent on the main thread through a coroutine, but the success path
                // calls back on whatever thread the CRM client uses.
                CoroutineScope(Dispatchers.Main).launch {
                    initCallback.onFailed(ZCRMAnalyticsInitException.SDK_INITIALIZATION_ERROR)
                }
            }

        })
    }

    /**
     * Logs the client into the given portal and, on success, saves the user's formatting settings
     * for the rest of the library before reporting completion.
     */
    internal fun notifyLogin(context: Context, portalId: String, initCallback: InitCallback) {

            // Reads the base URL from the client's global configs, which on the second init path
            // come from the host's own client setup.
            mSDKClient.notifyLogin(portalId, ZCRMSDKClient.configs.apiBaseURL, object : CompletionTask {

                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    // Every login failure is reported as INVALID_PORTAL_ID, whatever the CRM
                    // exception code was.
                    initCallback.onFailed(ZCRMAnalyticsInitException.INVALID_PORTAL_ID)
                }

                override fun success() {
                    AnalyticsLogger.logSuccessOf("CRM SDK init")
                    val dataFormatManager = mConfigs.dataFormatManager

                    // apply writes asynchronously; clearAllCache and switchPortal later wipe this
                    // same "themePref" file.
                    context.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit()
                        .putString("currentLanguage", dataFormatManager.getLanguage().toString())
                        .putString("locale", dataFormatManager.getCurrencyLocale())
                        .putString("localeCurrency", dataFormatManager.getCurrencySymbol())
                        .putString("decimalSeparator", dataFormatManager.getDecimalSeparator().toString())
                        .putString("thousandSeparator", dataFormatManager.getThousandSeparator().toString())
                        .putInt("decimalPlaces", dataFormatManager.getDecimalPlaces())
                        .putString("dateFormat", dataFormatManager.getDateFormat())
                        .putString("timeFormat", dataFormatManager.getTimeFormat())
                        .apply()

                    initCallback.onCompleted()
                }
            })

    }

    /**
     * To clear the entire data cache.
     * @see  clearZiaCreatedChartsCache
     */
    fun clearAllCache() {

        // Local stores are wiped only after the client's cache clear succeeds; on failure the
        // error is only logged, nothing local is cleared and the caller is not told.
        mSDKClient.clearAllCache(object : CompletionTask {
            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
            }

            override fun success() {
                // These deletes run on the thread that delivers the client's success callback.
                DashboardHistoryDBHelper.getInstance(mContext.applicationContext).clearData()
                ProfilePhotoDBHelper.getInstance(mContext.applicationContext).clearData()
                ZChartStateManager.getInstance().clearCache(mContext.applicationContext)
                DashboardInfoDatabase.getInstance(mContext).dashboardInfoDao().clearData()
                mContext.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("localePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("dashboardPref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("languagePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("reportsPref", Context.MODE_PRIVATE).edit().clear().apply()
                ReportDatabase.getInstance(mContext).reportMetaInfoDao().clearData()
                ReportDatabase.getInstance(mContext).reportFolderInfoDao().clearData()
                CommonDataInteractor.clearData()
                ZCRMForecastSDK.clearCachedData(mContext.applicationContext)
                DashboardInfoDatabase.getInstance(mContext.applicationContext).dashboardInfoDao().clearData()
                AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
            }
        })



    }


    /**
     * To clear the entire chart cache.
     */
    fun clearChartCache() {
        // Only the in-memory chart cache is reset; no network call and no database is touched.
        AnalyticsController.getInstance().resetAllZChartCache()
    }


    /**
     * To clear the entire dashboard and report cache.
     */
    fun clearDashboardCache() {
        // Compared with clearAllCache, this clears only the dashboard and report stores, switches
        // DB caching back on and signals isCacheCleared.
        mSDKClient.clearAllCache(object : CompletionTask {
            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
            }

            override fun success() {
                // DB caching is turned back on right after the client cache is cleared.
                mSDKClient.enableDBCaching()
                // The database deletes run on the IO dispatcher, off the callback thread.
                CoroutineScope(Dispatchers.IO).launch {
                    // The flag is emitted before the deletes run, so a collector may react while
                    // old rows still exist.
                    isCacheCleared.emit(true)
                    DashboardHistoryDBHelper.getInstance(mContext.applicationContext).clearData()
                    DashboardInfoDatabase.getInstance(mContext).dashboardInfoDao().clearData()
                    ReportDatabase.getInstance(mContext).reportMetaInfoDao().clearData()
                    ReportDatabase.getInstance(mContext).reportFolderInfoDao().clearData()
                    AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
                }
            }

        })
    }

    /**
     * To clear the charts created using Zia.
     */
    fun clearZiaCreatedChartsCache() {
        // If no ZiaDataHandler instance exists, the safe call does nothing.
        ZiaDataHandler.getInstance()?.clearZiaCreatedCharts()
    }

    fun enablePayloadEncryption() {
       mSDKClient.enablePayloadEncryption()
    }

    /**
     * Turns a CRM exception code into the library's exception type; INVALID_DATA is further split
     * by the calling activity, and unknown codes become GeneralException with the code.
     */
    internal fun getExceptionType(exception: ZCRMException, activity: ZCRMAnalyticsActivity): ZCRMAnalyticsException {
        when (exception.code) {
            "INVALID_TOKEN" -> return ZCRMAnalyticsException.InvalidToken
            "NOT_ALLOWED", "NO_PERMISSION" -> {
                // Only the first element of each array is checked, and modules wins over
                // permissions whenever modules is a non-empty array.
                val modulesApiNameArray: JSONArray? = exception.errorDetails?.optJSONArray("modules")
                val permissionsArray: JSONArray? = exception.errorDetails?.optJSONArray("permissions")

                if (modulesApiNameArray != null) {
                    if (modulesApiNameArray.length() != 0) {
                        // Example: modules [{"api_name":"Leads"}] gives
                        // NoPermissionDependantModule, and ["Leads"] gives NoPermission; getString
                        // throws if an object has no api_name.
                        if (modulesApiNameArray[0] is JSONObject) {
                            if (modulesApiNameArray.length() != 0) {
                                if (modulesApiNameArray.getJSONObject(0).getString("api_name") == "voice_of_customer_NATIVE_CRM") {
                                    return ZCRMAnalyticsException.NoPermissionVoC
                                } else
                                    return ZCRMAnalyticsException.NoPermissionDependantModule
                            } else return ZCRMAnalyticsException.NoPermission
                        } else return ZCRMAnalyticsException.NoPermission
                    }
                }
                // Reached when modules is missing or empty: permissions
                // ["Crm_Implied_View_Dashboards"] gives NoPermissionDashboards, and any other
                // first entry gives NoPermissionDependantModule.
                if (permissionsArray != null && permissionsArray.length() != 0) {
                    val element = permissionsArray.getString(0)
                    if (element == "Crm_Implied_View_Dashboards")
                        return ZCRMAnalyticsException.NoPermissionDashboards
                    else if (element == "Crm_Implied_View_Voice Of Customer")
                        return ZCRMAnalyticsException.NoPermissionVoC
                    else {
                        return ZCRMAnalyticsException.NoPermissionDependantModule
                    }
                }
                // With neither array present or with both empty, the plain NoPermission is used.
                return ZCRMAnalyticsException.NoPermission
            }
            "INVALID_DATA" -> {
                // The same code means a bad dashboard id in the VoC component list and a missing
                // component everywhere else.
                when (activity) {
                    ZCRMAnalyticsActivity.VOC_COMPONENT_LIST_ACTIVITY -> return ZCRMAnalyticsException.InvalidDashboardID
                    else -> return ZCRMAnalyticsException.ComponentNotFound
                }
            }
            "NO_CRM_ACCOUNT" -> return ZCRMAnalyticsException.NoCRMAccount
            "RESOURCE_NOT_FOUND" -> return ZCRMAnalyticsException.InvalidDashboardID
            "COMPONENT_NOT_FOUND" -> return ZCRMAnalyticsException.ComponentNotFound
            "FEATURE_NOT_ENABLED" -> return ZCRMAnalyticsException.FeatureNotEnabled
            "FEATURE_DISABLED" -> return ZCRMAnalyticsException.FeatureDisabled
            "FEATURE_NOT_SUPPORTED" -> return ZCRMAnalyticsException.FeatureNotSupported
            "COMPETITOR_CONFIGURATION_STATUS_ERROR" -> return ZCRMAnalyticsException.VocCompetitorDashboardNotConfigured
            "SEGMENTATION_CONFIGURATION_STATUS_ERROR" -> return ZCRMAnalyticsException.VocSegmentationDashboardNotConfigured
            "CROSS_SELL_CONFIGURATION_STATUS_ERROR" -> return ZCRMAnalyticsException.VocCrossSellDashboardNotConfigured
            "CALL_CONFIGURATION_STATUS_ERROR" -> return ZCRMAnalyticsException.VocCallDashboardNotConfigured
            "SURVEYS_CONFIGURATION_STATUS_ERROR" -> return ZCRMAnalyticsException.VocSurveysDashboardNotConfigured
            "FORECAST_CONFIGURATION_STATUS_ERROR" -> return ZCRMAnalyticsException.VoCDashboardForecastNotConfigured
            "FORECAST_CONFIGURATION_COMPLETED_OR_DELETED_ERROR" -> return ZCRMAnalyticsException.VocDashboardForecastDeletedOrCompleted
            "VOC_CONFIGURE_DASHBOARD_ERROR" -> return ZCRMAnalyticsException.VocDashboardConfigureError
            "NO_PERMISSION_DEPENDENT_MODULE" -> return ZCRMAnalyticsException.VocNoPermissionDependantModule
            "PORTAL_NOT_FOUND" -> return ZCRMAnalyticsException.PortalNotFound
            "INITIALIZATION_ERROR" -> return ZCRMAnalyticsException.InitializationException
            "INVALID_LOGIN" -> return ZCRMAnalyticsException.InvalidLogin
            "NO_CONTENT" -> return ZCRMAnalyticsException.NoContent
            "NOT_SUPPORTED" -> return ZCRMAnalyticsException.FeatureNotSupported
            "NO_NETWORK_AVAILABLE" -> {
                // Matching ignores case, so a message with "java.net.UnknownHostException" gives
                // ConnectionLost; messages that match none of the three are logged as non-fatal
                // and become NoNetwork.
                if (exception.message?.contains("java.net.UnKnownHostException", true) == true || exception.message?.contains("java.net.ConnectException", true) == true)
                    return ZCRMAnalyticsException.ConnectionLost
                else if (exception.message?.contains("java.net.SocketTimeoutException", true) == true)
                    return ZCRMAnalyticsException.SocketTimeout
                AnalyticsLogger.handleNonFatalException(exception)
                return ZCRMAnalyticsException.NoNetwork
            }
            "HANDSHAKE_FAILED" -> return ZCRMAnalyticsException.EncryptionException.HandshakeFailed(exception.message ?: "")
            "ENCRYPTION_FAILED" -> return ZCRMAnalyticsException.EncryptionException.ErrorWhileEncryption(exception.message)
            "SDK_INTERNAL_ERROR" -> return if (exception.message?.contains("encryption key in decryption is null") == true) ZCRMAnalyticsException.EncryptionException.EncryptionKeyNull else ZCRMAnalyticsException.GeneralException(exception.code)
            "NOT_SUPPORTED_FEATURE" -> return ZCRMAnalyticsException.FreeEdition
            "API Request Failed" -> {
                // Same network checks as NO_NETWORK_AVAILABLE, but other messages become
                // APIRequestFailure.
                if (exception.message?.contains("java.net.UnKnownHostException", true) == true || exception.message?.contains("java.net.ConnectException", true) == true )
                    return ZCRMAnalyticsException.ConnectionLost
                else if (exception.message?.contains("java.net.SocketTimeoutException", true) == true)
                    return ZCRMAnalyticsException.SocketTimeout
                AnalyticsLogger.handleNonFatalException(exception)
                // The message is used if present, otherwise the code.
                return ZCRMAnalyticsException.APIRequestFailure(exception.message ?: exception.code)
            }
            else -> return ZCRMAnalyticsException.GeneralException(exception.code)
        }
    }

    /**
     * Moves the client to another portal, clears every local store tied to the old one, optionally
     * turns on encryption and re-initialises Zia, then reports the result to completionTask.
     */
    fun switchPortal(portalId: Long, baseUrl:String,enablePayloadEncryption: Boolean,
                                completionTask: CompletionTask) {
        mSDKClient.switchOrganization(portalId, baseUrl, object : CompletionTask {
            override fun failed(exception: ZCRMException) {
               // The client's exception is passed on unchanged, and no local data is cleared.
               completionTask.failed(exception)
            }

            override fun success() {
                // These are the same stores that clearAllCache wipes, except the report databases
                // and CommonDataInteractor.
                DashboardHistoryDBHelper.getInstance(mContext.applicationContext).clearData()
                ProfilePhotoDBHelper.getInstance(mContext.applicationContext).clearData()
                ZChartStateManager.getInstance().clearCache(mContext.applicationContext)

                DashboardInfoDatabase.getInstance(mContext).dashboardInfoDao().clearData()
                mContext.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("localePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("dashboardPref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("languagePref", Context.MODE_PRIVATE).edit().clear().apply()
                mContext.getSharedPreferences("reportsPref", Context.MODE_PRIVATE).edit().clear().apply()
                ZCRMForecastSDK.clearCachedData(mContext.applicationContext)
                if (enablePayloadEncryption) {
                    enablePayloadEncryption()
                }
                // When Zia is enabled and already set up, success waits for Zia to start on the
                // new portal, and a Zia failure is reported as failure even though the portal has
                // already changed.
                if (mConfigs.shouldEnableZia() && ZCRMAnalyticsZiaSDK.isInitialized()) {
                        ZCRMAnalyticsZiaSDK.getInstance().initZia(portalId.toString(),object : ZIAInitCallback {
                            override fun onCompleted() {
                                completionTask.success()
                            }

                            override fun onFailed(exception: ZCRMException) {
                                completionTask.failed(exception)
                            }
                        })
                    }else{completionTask.success()}
                }
            })

        }



}
