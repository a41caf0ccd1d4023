/*
 * Drives the analytics dashboard screen by loading the current user, the CRM feature list, the
 * user's thumbnail photo, the analytics library setup with its module tabs, and Zia. Results reach
 * the UI through three observable fields. Each field moves from FETCHING to SUCCESS or FAILED, and
 * these updates are made inside asynchronous callbacks from AnalyticsController, the photo
 * provider and the library builder. initAnalyticsLibrary first shows modules cached in Room and
 * then replaces them with the server list only if the two lists differ. It also saves the user's
 * date format, time format and language, which the next call to it reads back into the builder.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticslibrary.client.zia.ZIAInitCallback
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.FrameworkInitCallback
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.ZCRMAnalyticsResponse
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKSetup
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.ZCRMAnalyticsUser
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.PhotoCallBack
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ZCRMUserPhotoProvider
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.preference.Module
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import reporting.ErrorReporter

/**
 * Shared state between methods: mZCRMASDKConfig is filled only by a successful library init and is
 * read by setCustomToolBar, so the toolbar can only be applied after initAnalyticsLibrary has
 * reported success.
 */
class DashboardsViewModel(application: Application): ZCRMAnalyticsBaseViewModel(application) {
    /**
     * A MutableSharedFlow created with no arguments has no replay buffer. An emission made while
     * no collector is active is dropped, and a collector that starts later never sees it.
     * getFeatures and getUserProfilePic both emit into this flow.
     */
    val userResponse = MutableSharedFlow<ZCRMAnalyticsResponse<ZCRMUser>>()
    /**
     * Written with value (setValue), which LiveData only allows on the main thread, so every
     * caller and callback that writes it must run there.
     */
    var userProfilePhotoResponse = MutableLiveData<ZCRMAnalyticsResponse<Bitmap>>()
    /**
     * Carries the module tabs. Within one init it can receive several values in turn: FETCHING,
     * then SUCCESS from the cache, then SUCCESS or FAILED from the server.
     */
    val analyticsInitResponse = MutableLiveData<ZCRMAnalyticsResponse<List<Module>>>()
    /**
     * Held weakly, so get() can return null once the setup object is collected. setCustomToolBar
     * then does nothing.
     */
    private var mZCRMASDKConfig: WeakReference<ZCRMAnalyticsSDKSetup>? = null
    /**
     * Set to true by both the success and the failure callbacks of the init, so it means the init
     * has finished, not that it succeeded. Nothing shown here resets it to false.
     */
    var isAnalyticsSDKInitialized: Boolean = false

    /**
     * Fetches the user and then the feature list. The user is reported as SUCCESS whether or not
     * the feature list loads. Only a successful feature list is written to the features database.
     */
    fun getFeatures() {
        viewModelScope.launch {
            userResponse.emit(ZCRMAnalyticsResponse(
                state = State.FETCHING,
                data = null,
                errorState = null,
                isFromAssemble = true
            ))
        }
        AnalyticsLogger.logInfo("Fetch current user.")
        AnalyticsController.getInstance()
            .getCurrentUser(true, object : AppCallback<ZCRMUser> {
                override fun onFailed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    viewModelScope.launch {
                        userResponse.emit(ZCRMAnalyticsResponse(
                            state = State.FAILED,
                            data = null,
                            errorState = ErrorState(exception),
                            isFromAssemble = true
                        ))
                    }
                }

                override fun onCompleted(currentUser: ZCRMUser) {
                    AnalyticsLogger.logInfo("getCurrentUser Success")
                    AnalyticsController.getInstance().getFeaturesList(object : AppCallback<List<String>> {
                        // A failed feature list does not fail the user fetch. The user is still
                        // emitted as SUCCESS, and the error is only logged and reported.
                        override fun onFailed(exception: ZCRMException) {
                            viewModelScope.launch {
                                userResponse.emit(ZCRMAnalyticsResponse(
                                    state = State.SUCCESS,
                                    data = currentUser,
                                    errorState = null,
                                    isFromAssemble = true
                                ))
                            }
                            AnalyticsLogger.logFailureOf("getFeature failed", exception)
                            ErrorReporter.report(exception)
                        }

                        override fun onCompleted(list: List<String>) {
                            viewModelScope.launch {
                                userResponse.emit(ZCRMAnalyticsResponse(
                                    state = State.SUCCESS,
                                    data = currentUser,
                                    errorState = null,
                                    isFromAssemble = true
                                ))
                            }
                            AnalyticsLogger.logInfo("getFeature success")
                            // Stores the features after the SUCCESS emission has been launched, so
                            // observers may react before the insert has finished.
                            CRMFeaturesDBHelper.getInstance(getApplication()).insertFeatures(list)
                        }
                    })
                }
            })
    }

    /**
     * Sets both the photo field and the user flow to FETCHING, refetches the user, and on success
     * requests the thumbnail. A failure marks both outputs FAILED.
     */
    fun getUserProfilePic() {
        userProfilePhotoResponse.value = ZCRMAnalyticsResponse(
            state = State.FETCHING,
            data = null,
            errorState = null,
            isFromAssemble = true
        )
        viewModelScope.launch {
            userResponse.emit(ZCRMAnalyticsResponse(
                state = State.FETCHING,
                data = null,
                errorState = null,
                isFromAssemble = true
            ))
        }
        AnalyticsController.getInstance()
            .getCurrentUser(true, object : AppCallback<ZCRMUser> {
                override fun onFailed(exception: ZCRMException) {
                    viewModelScope.launch {
                        userResponse.emit(ZCRMAnalyticsResponse(
                            state = State.FAILED,
                            data = null,
                            errorState = ErrorState(exception, false),
                            isFromAssemble = true
                        ))
                    }
                    userProfilePhotoResponse.value = ZCRMAnalyticsResponse(
                        state = State.FAILED,
                        data = null,
                        errorState = ErrorState(exception, false),
                        isFromAssemble = true
                    )
                    AnalyticsLogger.logFailureOf(exception)
                }

                override fun onCompleted(currentUser: ZCRMUser) {
                    viewModelScope.launch {
                        userResponse.emit(ZCRMAnalyticsResponse(
                            state = State.SUCCESS,
                            data = currentUser,
                            errorState = null,
                            isFromAssemble = true
                        ))
                    }
                    // Passes the application context, not a caller's context, to the photo
                    // provider.
                    getUserProfilePic(getApplication(), currentUser)
                }
            })
    }

    /**
     * The builder is configured from saved preferences and the given callbacks, and builder.init
     * then reports back through appCallback. The module list is resolved from the Room cache first
     * and then from the server.
     */
    fun initAnalyticsLibrary(context: Context, crmSDKInstance: ZCRMSDKClient, logout: () -> Unit, hideBottomNavigation: () -> Unit, hideModule: (Module) -> Unit, onRecordSelected: (apiName: String, id: Long) -> Unit) {
        val dao = ZohoCRMAnalytics.RoomDBHelper.getInstance((context.applicationContext)).moduleInfoDao()
        // On a repeat call, the existing response is mutated in place to FETCHING and reassigned,
        // so observers are notified while its previous module list stays attached. For example, an
        // earlier SUCCESS holding [ANALYTICS, HOME] is re-sent as FETCHING with those same two
        // modules.
        if (analyticsInitResponse.value != null) analyticsInitResponse.value = analyticsInitResponse.value!!.apply { state = State.FETCHING }
        else analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.FETCHING, data = null, errorState = null, isFromAssemble = false)

        val appCallback = object : FrameworkInitCallback {
            override fun onCompleted(config: ZCRMAnalyticsSDKSetup) {
                // Kept for setCustomToolBar to use later.
                this@DashboardsViewModel.mZCRMASDKConfig = WeakReference(config)
                isAnalyticsSDKInitialized = true

                // Build the module list from the cached module info
                val moduleInfoList = dao.getAllModuleInfoDao()
                val cachedModules = ArrayList<Module>()
                for (moduleInfo in moduleInfoList) {
                    // Rows with apiName "Analytics" or "Dashboards" both become the ANALYTICS
                    // module, each carrying that row's apiName and label. "Home" becomes HOME, and
                    // every other apiName is skipped.
                    when (moduleInfo.apiName) {
                        "Analytics", "Dashboards" -> {
                            val module = Module.ANALYTICS
                            module.apiName = moduleInfo.apiName
                            module.displayLabel = moduleInfo.displayName
                            cachedModules.add(module)
                        }
                        "Home" -> {
                            val module = Module.HOME
                            module.apiName = moduleInfo.apiName
                            module.displayLabel = moduleInfo.displayName
                            cachedModules.add(module)
                        }
                    }
                }

                // When the cache has any modules, the tabs are published as SUCCESS straight away,
                // before any network call. The same flag is passed to getCurrentUser.
                val dataFromCache = cachedModules.isNotEmpty()
                if (dataFromCache) analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.SUCCESS, data = cachedModules, errorState = null, isFromAssemble = true)

                AnalyticsController.getInstance().getCurrentUser(dataFromCache, object : AppCallback<ZCRMUser> {
                    // With a cache, the result stays SUCCESS with the cached tabs, and an error is
                    // attached whose code NO_NETWORK_AVAILABLE is renamed to
                    // NO_NETWORK_ON_ANALYTICS_INIT. Without a cache, the result is FAILED and
                    // carries the original exception unchanged.
                    override fun onFailed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        isAnalyticsSDKInitialized = true

                        if (cachedModules.isNotEmpty()) analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.SUCCESS, data = cachedModules, errorState = ErrorState(exception = ZCRMException(
                            if (exception.code == "NO_NETWORK_AVAILABLE") "NO_NETWORK_ON_ANALYTICS_INIT" else exception.code, "")), isFromAssemble = false)
                        else analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.FAILED, data = null, errorState = ErrorState(exception), isFromAssemble = false)
                    }

                    override fun onCompleted(data: ZCRMUser) {
                        val zcrmAnalyticsBuilder = ZCRMAnalyticsSDKSetup.Builder(crmSDKInstance)
                        zcrmAnalyticsBuilder.setDateFormat(data.dateFormat ?: "MMM dd, yyyy")
                        ZCRMAnalyticsSDKSetup.Builder(crmSDKInstance).setTimeFormat(data.timeFormat ?: "hh:mm a")
                        // The user's formats saved here are read back at the next
                        // initAnalyticsLibrary call to set the builder's date and time formats.
                        val user = ZCRMAnalyticsUser(data.fullName, data.emailId)
                        user.dateFormat = data.dateFormat
                        user.timeFormat = data.timeFormat
                        AppPreferenceManager.setUser(context.applicationContext, user)
                        // The language is stored only when the server supplies one, and an
                        // unsupported code falls back to EnglishUS. The next init passes the
                        // stored value to builder.setLanguage.
                        if (data.language != null) {
                            val language = if (Languages.isLanguageSupported(data.language!!)) Languages.getLanguageOf(data.language!!) else Languages.EnglishUS
                            AppPreferenceManager.setLanguage(context.applicationContext, language)
                        }
                        AnalyticsController.getInstance().getModules(dao, data, object : ResponseCallback<List<Module>> {
                            // This mirrors the getCurrentUser failure with the renaming reversed.
                            // With a cache, the result is SUCCESS with the raw exception. Without
                            // one, the result is FAILED and NO_NETWORK_AVAILABLE becomes
                            // NO_NETWORK_ON_ANALYTICS_INIT.
                            override fun failed(exception: ZCRMException) {
                                AnalyticsLogger.logFailureOf(exception)
                                isAnalyticsSDKInitialized = true

                                if (cachedModules.isNotEmpty()) analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.SUCCESS, data = cachedModules, errorState = ErrorState(exception), isFromAssemble = false)
                                else {
                                    val zcrmException = ZCRMException(
                                        if (exception.code == "NO_NETWORK_AVAILABLE") "NO_NETWORK_ON_ANALYTICS_INIT" else exception.code, "")
                                    analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.FAILED, data = null, errorState = ErrorState(zcrmException), isFromAssemble = false)
                                }
                            }

                            // Without a cache, the server list is published. With a cache, it is
                            // republished only if either list holds an element the other lacks, so
                            // order and repeated entries are ignored. For example, cached
                            // [ANALYTICS, HOME] against server [HOME, ANALYTICS] gives no update,
                            // while server [ANALYTICS] triggers one because it lacks HOME.
                            override fun completed(response: List<Module>) {
                                if (cachedModules.isEmpty()) analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.SUCCESS, data = response, errorState = null, isFromAssemble = false)
                                else{
                                    if(!cachedModules.containsAll(response) || !response.containsAll(cachedModules)) analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.SUCCESS, data = response, errorState = null, isFromAssemble = false)
                                }
                            }
                        })
                    }
                })
            }

            // The when expression has no else branch, so it must name every
            // ZCRMAnalyticsInitException value. A newly added value therefore needs a code here
            // before the code compiles. NO_NETWORK maps to the same NO_NETWORK_ON_ANALYTICS_INIT
            // code that the other paths produce when offline.
            override fun onFailed(exception: ZCRMAnalyticsInitException) {
                isAnalyticsSDKInitialized = true

                val errorCode = when (exception) {
                    ZCRMAnalyticsInitException.NO_PERMISSION -> "NO_PERMISSION"
                    ZCRMAnalyticsInitException.API_REQUEST_FAILURE -> "API Request Failed"
                    ZCRMAnalyticsInitException.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                    ZCRMAnalyticsInitException.NO_NETWORK -> "NO_NETWORK_ON_ANALYTICS_INIT"
                    ZCRMAnalyticsInitException.SESSION_EXPIRY -> "INVALID_TOKEN"
                    ZCRMAnalyticsInitException.SDK_INITIALIZATION_ERROR -> "SDK_INITIALIZATION_ERROR"
                    ZCRMAnalyticsInitException.INVALID_PORTAL_ID -> "INVALID_PORTAL_ID"
                    ZCRMAnalyticsInitException.INVALID_LOGIN -> "INVALID_LOGIN"
                }

                // Init failure is always reported as FAILED with no data, even when cached modules
                // exist, because the cache is only read on success.
                analyticsInitResponse.value = ZCRMAnalyticsResponse(state = State.FAILED, data = null, errorState = ErrorState(ZCRMException(errorCode, ""), false), isFromAssemble = true)
            }
        }

        // A fresh builder is used for each init. Every setter must run before builder.init at the
        // end, because init receives this configured builder.
        val builder = ZCRMAnalyticsSDKSetup.Builder(crmSDKInstance)
        builder.setHandleLogout(logout)
        builder.setHideBottomNavigation(hideBottomNavigation)
        builder.setHideModule(hideModule)
        builder.setOnRecordSelected(onRecordSelected)
        // Uses the language saved by an earlier successful user fetch, or EnglishUS on a first
        // run.
        builder.setLanguage(AppPreferenceManager.getLanguage(context) ?: Languages.EnglishUS)
        val orgCustomSettings = AppPreferenceManager.getOrgDetails(context)
        // Currency and number formatting are applied only when organisation settings have been
        // stored, and otherwise the builder's own defaults apply.
        if (orgCustomSettings != null) {
            builder.setCurrencyLocale(orgCustomSettings.currencyLocale)
            builder.setCurrencySymbol(orgCustomSettings.currencySymbol)
            builder.setDecimalSeparator(orgCustomSettings.decimalSeparator)
            builder.setThousandSeparator(orgCustomSettings.thousandSeparator)
            builder.setDecimalPlaces(orgCustomSettings.decimalPlaces)
        }
        // These formats come from an earlier run's AppPreferenceManager.setUser. If a stored
        // format is null, the same fallback patterns used there are applied.
        val user = AppPreferenceManager.getUser(context)
        if (user != null) {
            builder.setDateFormat(user.dateFormat ?: "MMM dd, yyyy")
            builder.setTimeFormat(user.timeFormat ?: "hh:mm a")
        }
        val portal = AppPreferenceManager.getPortal(context)
        // Without a stored portal, neither the portal id nor the base URL is set.
        if (portal != null) {
            builder.setPortalId(portal.id)
            builder.setApiBaseURL(portal.baseUrl)
        }
        // Falls back to the app's title string resource when no custom title has been saved.
        builder.setDashboardTitle(AppPreferenceManager.getAppTitle(getApplication()) ?: getApplication<Application>().getString(R.string.title))
        builder.init(context, appCallback)
    }

    /**
     * Runs only when a network is available. Otherwise the call returns without logging anything,
     * and the outcome is only logged, never published to the UI.
     */
    fun initZia(portalId: String) {
        if (CommonUtils.isNetworkAvailable(getApplication())) {
            AnalyticsLogger.logSuccessOf("InitZia")
            ZCRMAnalyticsSDKManager.initZia(portalId, object : ZIAInitCallback {
                override fun onCompleted() {
                    AnalyticsLogger.logSuccessOf("InitZia success")
                }

                override fun onFailed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                }
            })
        }
    }

    /**
     * Requests the thumbnail for the user's id. Only a received bitmap updates the photo field, so
     * if no bitmap arrives the field stays at FETCHING.
     */
    private fun getUserProfilePic(context: Context, zcrmUser: ZCRMUser) {
        ZCRMUserPhotoProvider.getInstance().getProfilePicture(context, zcrmUser.id, CommonUtil.PhotoSize.THUMB, object : PhotoCallBack {
            override fun onPhotoReceived(bitmap: Bitmap) {
                userProfilePhotoResponse.value = ZCRMAnalyticsResponse(
                    state = State.SUCCESS,
                    data = bitmap,
                    errorState = null,
                    isFromAssemble = true
                )
            }
        })
    }

    /**
     * Does nothing if the init has not succeeded yet or if the setup has been collected. The
     * toolbar itself is passed on weakly as well.
     */
    fun setCustomToolBar(toolbar: Toolbar) {
        var setup: ZCRMAnalyticsSDKSetup? = null
        if (mZCRMASDKConfig != null) setup = mZCRMASDKConfig!!.get()
        setup?.setCustomToolbar(WeakReference(toolbar))
    }
}
